/*
 * Runs the admin journeys end to end on MainActivity, using the data that AppTest seeds in
 * SupabaseStandIn. Each test reaches the panel through dashboard(), drives the Compose UI by
 * visible text, then reads the stored rows back through rows() to check what was written. Button
 * indexes and expected counts depend on the seed order: three users, books b1 to b3, and two
 * pending requests with the role request first.
 */
package com.example.appnovelero

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.navigation.findNavController
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.Application
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.dominio.model.User
import io.github.jan.supabase.auth.auth
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.SupabaseStandIn
import java.io.ByteArrayInputStream

class AdminJobsTest : AppTest() {

    /**
     * Decodes every stored row of a table with the given serializer, so the assertions compare
     * typed models rather than JSON.
     */
    private fun <T> rows(table: String, serializer: KSerializer<T>) =
        SupabaseStandIn.rows(table).map { Json.decodeFromJsonElement(serializer, it) }
    private fun users() = rows("perfiles", User.serializer())
    /**
     * single fails when the lector row is missing or duplicated, so any call made after a deletion
     * would throw.
     */
    private fun luis() = users().single { it.id == lectorId }

    /**
     * The path Perfil then "Panel de administrador" only works for a user whose role shows the
     * admin card. The final wait confirms that navigation reached the dashboard destination.
     */
    private fun dashboard(email: String = "admin@novelero.com") {
        launch(email)
        waitText("Perfil")
        click("Perfil")
        waitText("Panel de administrador")
        click("Panel de administrador")
        waitFor { destination() == R.id.navigation_admin_dashboard }
    }

    /**
     * The title and the number must belong to the same semantics node, so a "3" elsewhere on
     * screen does not satisfy the check for "Usuarios".
     */
    private fun card(title: String, value: Int) =
        waitFor { compose.onAllNodes(hasText(title) and hasText("$value")).fetchSemanticsNodes().isNotEmpty() }

    private fun openUsers() {
        dashboard()
        // 3 is the number of users seeded by AppTest.
        card("Usuarios", 3)
        click("Usuarios")
        waitText("Luis")
    }

    private fun openBook(book: String = "Alba Vol. 1") {
        waitText(book)
        // The index of "Editar" follows the seeded book order. A title outside the list gives -1,
        // and the node lookup then fails.
        click("Editar", listOf("Alba Vol. 1", "Alba Vol. 2", "Borrador Vol. 1").indexOf(book))
        waitText("Editar Volumen")
    }

    /** Answers the content picker the dialog opened with [bytes]. */
    private fun pick(button: String, name: String, bytes: ByteArray) {
        // The click must open the picker first, because the reply below is sent to the next
        // activity the screen started for a result.
        click(button)
        val uri = Uri.parse("content://picker/$name")
        scenario.onActivity {
            // The bytes are registered under the URI before the result is delivered, so the screen
            // can read them as soon as it receives the URI.
            shadowOf(it.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    @Test
    fun j16_dashboardCountsAndAuthorsCard() {
        dashboard()
        // Expected from the seed: 3 users, 2 active books (b3 is pendiente), 2 pending requests,
        // and 1 user with role 3.
        card("Usuarios", 3)
        card("Libros activos", 2)
        card("Solicitudes pendientes", 2)
        card("Autores", 1)
        click("Autores")
        waitText("Carla")
        // The authors list must exclude Luis, who was seeded with role 5.
        assertFalse(shows("Luis"))
    }

    @Test
    fun j17_usersSplitAndSearch() {
        openUsers()
        // "lu" matches Luis's name but not Carla's. The second search uses the first six
        // characters of Carla's id, which checks that search also matches ids.
        type("Buscar por nombre o id", "lu")
        waitFor { !shows("Carla") && shows("Luis") }
        type("Buscar por nombre o id", autorId.take(6))
        waitFor { shows("Carla") && !shows("Luis") }
    }

    @Test
    fun j18_addUserRegistersWithTheChosenRole() {
        openUsers()
        click("Agregar")
        type("Nombre de usuario", "Marta")
        type("Correo", "marta@novelero.com")
        type("Contraseña", "secreto9")
        click("Autor")
        click("Guardar")
        waitFor { toast() == app.getString(R.string.exito_registro) }
        type("Buscar por nombre o id", "Marta")
        waitText("marta@novelero.com")
        // Choosing "Autor" stores rol_id 3, the same value as Carla's seeded role.
        assertEquals(3, users().single { it.username == "Marta" }.rol_id)
        // Registering another user must leave the admin's own session signed in.
        assertEquals("admin@novelero.com", SupabaseClient.client.auth.currentUserOrNull()?.email)
        // The second user is created with auto-confirm on and without picking a role. The test
        // only expects the row to exist and the admin session to stay in place.
        SupabaseStandIn.autoConfirm = true
        click("Agregar")
        type("Nombre de usuario", "Nora")
        type("Correo", "nora@novelero.com")
        type("Contraseña", "secreto9")
        click("Guardar")
        waitFor { users().any { it.username == "Nora" } }
        assertEquals("admin@novelero.com", SupabaseClient.client.auth.currentUserOrNull()?.email)
    }

    @Test
    fun j19_editUserSavesNameAndRole() {
        openUsers()
        // Index 2 is the third "Editar" button, which the test expects to be Luis's row.
        click("Editar", 2)
        type("Nombre de usuario", "Luisa")
        click("Autor")
        click("Guardar")
        // The e-mail must be unchanged, while the name and the role (3) are updated.
        waitFor { luis() == User(lectorId, "Luisa", "lector@novelero.com", 3) }
    }

    @Test
    fun j20_deleteUserAfterConfirm() {
        openUsers()
        click("Eliminar", 2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !shows("Luis") }
        assertFalse(users().any { it.id == lectorId })
    }

    @Test
    fun j21_booksWithTranslatorAndDelete() {
        dashboard()
        click("Libros activos")
        waitText("Borrador Vol. 1")
        // The author name and the volume's estado appear together in one text for b3.
        waitText("Carla · pendiente")
        // The third "Eliminar" removes b3, leaving only b1 and b2 in the stored rows.
        click("Eliminar", 2)
        waitFor { !shows("Borrador Vol. 1") }
        assertEquals(listOf("b1", "b2"), rows("libros", Book.serializer()).map { it.id })
    }

    @Test
    fun j22_editVolumeUploadsCoverAndPdf() {
        dashboard()
        click("Libros activos")
        openBook()
        waitText("GUARDAR")
        type("Alba Vol. 1", "Alba: El Inicio")
        click("Drama")
        // onNode requires exactly one toggleable node on screen and fails if there are none or
        // several.
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
        type("Precio ($)", "")
        "0.5".forEach { compose.onNode(hasSetTextAction() and hasText("Precio ($)")).performTextInput("$it") }
        pick("Cambiar Imagen de Portada", "cover.jpg", byteArrayOf(1, 2, 3))
        pick("Cambiar Archivo Libro PDF", "vol.pdf", pdf(1))
        click("GUARDAR")
        waitFor { rows("libros", Book.serializer())[0].titulo == "Alba: El Inicio" }
        val book = rows("libros", Book.serializer())[0]
        // The seeded Fantasía plus the newly clicked Drama are joined with " • " in that order.
        assertEquals("Fantasía • Drama", book.genero)
        assertEquals(0.5, book.precio, 0.0)
        // Stored URLs are public storage URLs. Removing this prefix gives the key under which
        // SupabaseStandIn.files holds the uploaded bytes.
        val base = "${System.getProperty("supabase.url")}/storage/v1/object/public/"
        assertEquals(listOf(1, 2, 3), SupabaseStandIn.files[book.portada_url!!.removePrefix(base)]!!.map { it.toInt() })
        // The PDF key must exist in storage and start with "libros/edit_book_".
        assert(SupabaseStandIn.files.containsKey(book.pdf_url!!.removePrefix(base).also { assert(it.startsWith("libros/edit_book_")) }))
    }

    @Test
    fun j23_requestsDetailAndApproval() {
        dashboard()
        card("Solicitudes pendientes", 2)
        click("Solicitudes pendientes")
        waitText("Solicitud de serie")
        click("Solicitud de serie")
        waitText("Borrador")
        click("Cerrar")
        click("Solicitud de rol")
        waitText("Luis")
        click("Cerrar")
        // "Aprobar" at index 0 acts on the first listed request. The role request comes first and
        // raises Luis to role 3; after it disappears, the series request becomes first and sets s3
        // to "activo".
        click("Aprobar", 0)
        waitFor { !shows("Solicitud de rol") }
        assertEquals(3, luis().rol_id)
        click("Aprobar", 0)
        waitFor { !shows("Solicitud de serie") }
        assertEquals("activo", rows("series", Series.serializer()).single { it.id == "s3" }.estado)
        assertEquals(listOf("aprobado", "aprobado"), rows("solicitudes", Application.serializer()).map { it.estado })
    }

    @Test
    fun addUserDialogRefusesEmptyShortAndExisting() {
        openUsers()
        click("Agregar")
        // An empty form is rejected before the length check. "abc12" (5 characters) then fails as
        // too short, and the existing e-mail fails last.
        click("Guardar")
        assertEquals(app.getString(R.string.error_campos_vacios), toast())
        type("Nombre de usuario", "Otro")
        type("Correo", "lector@novelero.com")
        type("Contraseña", "abc12")
        click("Guardar")
        assertEquals(app.getString(R.string.error_password_corto), toast())
        type("Contraseña", "secreto9")
        click("Guardar")
        // This toast is awaited, unlike the two above, which are read right after the click. The
        // user count must stay at 3.
        waitFor { toast() == app.getString(R.string.error_usuario_existe) }
        assertEquals(3, users().size)
    }

    @Test
    fun editUserRefusesEmptyName() {
        openUsers()
        click("Editar", 2)
        type("Nombre de usuario", "")
        click("Guardar")
        assertEquals(app.getString(R.string.error_campos_vacios), toast())
        // The stored name stays "Luis" after the rejected save.
        assertEquals("Luis", luis().username)
    }

    @Test
    fun editVolumeRefusesFourthGenreAndEmptyTitle() {
        dashboard()
        click("Libros activos")
        openBook("Alba Vol. 2")
        waitText("GUARDAR")
        // b2 already has Fantasía and Drama, so Terror is the third genre and Romance, a fourth,
        // is refused.
        click("Terror")
        click("Romance")
        assertEquals("Máximo 3 géneros", toast())
        // The title field is found by its current text, which is the volume's title.
        type("Alba Vol. 2", "")
        click("GUARDAR")
        assertEquals("Completa todos los campos", toast())
        // The stored title of b2 (index 1) must be unchanged.
        assertEquals("Alba Vol. 2", rows("libros", Book.serializer())[1].titulo)
    }

    @Test
    fun editVolumeIsClosedToNonAdmins() {
        launch("autor@novelero.com")
        waitText("Perfil")
        assertFalse(shows("Panel de administrador"))
        // The admin books screen is opened by direct navigation, because this user has no panel
        // button.
        scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_admin_libros) }
        openBook()
        waitText("Acceso protegido")
        // About 20 idle-and-sleep rounds give a late "GUARDAR" time to appear before its absence
        // is asserted.
        repeat(20) { compose.waitForIdle(); Thread.sleep(20) }
        assertFalse(shows("GUARDAR"))
        waitText("CERRAR")
    }

    @Test
    fun rejectingARoleRequestKeepsTheRole() {
        dashboard()
        card("Solicitudes pendientes", 2)
        click("Solicitudes pendientes")
        waitText("Solicitud de rol")
        click("Rechazar", 0)
        waitFor { !shows("Solicitud de rol") }
        // Rejecting the request keeps Luis at his seeded role 5 and marks the first request
        // "rechazado".
        assertEquals(5, luis().rol_id)
        assertEquals("rechazado", rows("solicitudes", Application.serializer())[0].estado)
    }
}
