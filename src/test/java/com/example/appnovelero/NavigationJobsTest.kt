/*
 * Drives the app's main screens end to end under Robolectric: sign-in with a wrong and then a
 * right password, password recovery, sign-out, password change, the library screen, series
 * deletion, and the premium flow through payment to checkout. Each test launches through the
 * AppTest base and finds Compose nodes by their visible Spanish text, so those texts must match
 * the app's strings exactly. Results are checked both on screen and in the in-memory
 * SupabaseStandIn.
 */
package com.example.appnovelero

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.ui.order.CheckoutActivity
import com.example.appnovelero.ui.payment.PaymentActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.SupabaseStandIn

class NavigationJobsTest : AppTest() {

    /**
     * Fields are picked by their position among all nodes that accept text input. Index 0 is the
     * first such field on screen, which is the e-mail on the login form, and index 1 is the
     * second. A field added above them shifts every index.
     */
    private fun type(index: Int, text: String) = compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)

    @Test
    fun j1_signInShowsErrorThenOpensLibrary() {
        launch()
        waitText("Iniciar sesión")
        type(0, "lector@novelero.com")
        type(1, "mala")
        click("Entrar")
        waitText("Invalid login credentials")
        type(1, "secreto1")
        click("Entrar")
        waitFor { destination() == R.id.navigation_library }
    }

    @Test
    fun j2_resetPasswordSendsTheRecoveryMail() {
        launch()
        waitText("Iniciar sesión")
        type(0, "lector@novelero.com")
        click("¿Olvidaste tu contraseña?")
        waitText("Te enviamos un correo")
        assertEquals(listOf("lector@novelero.com"), SupabaseStandIn.recoveryRequests)
    }

    @Test
    fun j3_signOutFromProfileBackToLogin() {
        launch("lector@novelero.com")
        waitText("Perfil")
        click("Perfil")
        waitText("lector@novelero.com")
        assertFalse(shows("Panel de administrador"))
        click("Cerrar sesión")
        waitFor { destination() == R.id.navigation_login }
        assertFalse(AuthRepository().isUserLoggedIn())
    }

    @Test
    fun j4_changePasswordChecksThenSignsInWithTheNewOne() {
        launch("lector@novelero.com")
        waitText("Perfil")
        click("Perfil")
        waitText("Cambiar contraseña")
        click("Cambiar contraseña")
        // Waits until exactly two text fields exist, the new password and its confirmation, so the
        // typing below does not run before the dialog is composed.
        waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
        type(0, "nueva123")
        type(1, "nueva124")
        click("Guardar")
        // The toast is read at once, with no waitFor, so the mismatch message must already be
        // shown when the click returns.
        assertEquals(app.getString(R.string.error_passwords_mismatch), ShadowToast.getTextOfLatestToast())
        type(1, "nueva123")
        click("Guardar")
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.success_password_update) }
        // login gives null when there is no error, so a null result shows the new password was
        // stored.
        assertNull(runBlocking { AuthRepository().login("lector@novelero.com", "nueva123") })
    }

    @Test
    fun j5_libraryShowsActiveSeriesTurnsAndLinks() {
        launch("lector@novelero.com")
        waitText("Crónicas del Alba")
        waitText("Traducción: Carla")
        assertFalse(shows("Borrador"))
        listOf("Recomendados", "Recientes", "Continuaciones", "Libros Leídos", "Mis Libros", "Ser premium").forEach { waitText(it) }
        // Moves the Compose test clock 5 seconds forward before looking for Mar de Niebla, so the
        // test expects that series to appear only after a timed change on the library screen.
        compose.mainClock.advanceTimeBy(5_000)
        waitText("Mar de Niebla")
    }

    @Test
    fun j6_deleteSeriesAfterConfirm() {
        launch("lector@novelero.com")
        waitText("Crónicas del Alba")
        click("Eliminar serie")
        waitText("¿Eliminar Crónicas del Alba?")
        click("Eliminar")
        waitFor { !shows("Crónicas del Alba") }
        // A JsonObject value prints in JSON form, so a string id is compared with its quote marks
        // included.
        assertFalse(SupabaseStandIn.rows("series").any { it["id"].toString() == "\"s1\"" })
    }

    @Test
    fun j12_j13_premiumOpensPaymentThenCheckout() {
        launch("lector@novelero.com")
        waitText("Ser premium")
        click("Ser premium")
        var started: Intent? = null
        // Robolectric does not start the next activity itself. The intent is read from the shadow,
        // and PaymentActivity and CheckoutActivity are built from it by hand.
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        assertEquals(PaymentActivity::class.java.name, started!!.component!!.className)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, started).setup().get()
        payment.findViewById<android.view.View>(R.id.btnPagar).performClick()
        assertEquals(payment.getString(R.string.procesando_pago), ShadowToast.getTextOfLatestToast())
        val checkout = shadowOf(payment).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, checkout.component!!.className)
        Robolectric.buildActivity(CheckoutActivity::class.java, checkout).setup()
    }
}
