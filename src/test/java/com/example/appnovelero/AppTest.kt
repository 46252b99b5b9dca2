/*
 * Gives the job tests a shared fixture: before each test it resets SupabaseStandIn, signs out, and
 * seeds three users, three series, three books, four genres, two pending requests and one stored
 * PDF. Subclasses call launch() to open MainActivity, optionally signed in, and then use the
 * text-based helpers. waitFor is the single polling loop behind them, advancing the main looper
 * and Compose until a condition holds or 15 s pass.
 */
package com.example.appnovelero

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.dominio.model.Application
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Genre
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.dominio.model.User
import com.example.appnovelero.ui.main.MainActivity
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.SupabaseStandIn
import java.io.ByteArrayOutputStream

/** Seeds the Supabase stand-in and drives MainActivity for the job tests. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {

    /**
     * The rule starts no activity itself; launch() creates the activity the rule then inspects.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var adminId: String
    lateinit var autorId: String
    lateinit var lectorId: String
    /**
     * This is the public URL of "libros/alba1.pdf", which seed() fills with a 4-page PDF. Books b1
     * and b2 point to it.
     */
    val pdfUrl by lazy { "${System.getProperty("supabase.url")}/storage/v1/object/public/libros/alba1.pdf" }

    /**
     * Runs for every test-class instance, so SupabaseStandIn.start() is called before each test.
     */
    init {
        SupabaseStandIn.start()
    }

    @Before
    fun seed() {
        // Reset comes first, then logout after auth initialization completes, so every test starts
        // with fresh data and no session.
        SupabaseStandIn.reset()
        runBlocking {
            SupabaseClient.client.auth.awaitInitialization()
            AuthRepository().logout()
        }
        // The seeded roles are 1, 3 and 5. The admin tests treat 3 as author.
        adminId = user("admin@novelero.com", "Admin", 1)
        autorId = user("autor@novelero.com", "Carla", 3)
        lectorId = user("lector@novelero.com", "Luis", 5)
        series(Series("s1", "Crónicas del Alba", autorId, "Ana Sol", "Un reino", "Fantasía", null, 4.5, "activo", "2024-01-01"))
        series(Series("s2", "Mar de Niebla", autorId, "Leo Gris", "Un puerto", "Drama", null, 4.0, "activo", "2024-02-01"))
        series(Series("s3", "Borrador", autorId, "Ana Sol", "Sin publicar", "Drama", null, 0.0, "pendiente", "2024-03-01"))
        // Only b1 and b2 are "activo" and have a PDF. b3 is "pendiente" and belongs to the pending
        // series s3.
        book(Book("b1", "s1", "Alba Vol. 1", autorId, "Ana Sol", "El inicio", "Fantasía", 0.0, null, pdfUrl, 0, 0, 4.5, 1, "activo", "2024-01-01"))
        book(Book("b2", "s1", "Alba Vol. 2", autorId, "Ana Sol", "La guerra", "Fantasía • Drama", 70.0, null, pdfUrl, 0, 0, 4.0, 2, "activo", "2024-03-01"))
        book(Book("b3", "s3", "Borrador Vol. 1", autorId, "Ana Sol", "Sin publicar", "Drama", 0.0, null, null, 0, 0, 0.0, 1, "pendiente", "2024-04-01"))
        listOf("Fantasía", "Drama", "Terror", "Romance").forEach { row("generos", Genre.serializer(), Genre(it)) }
        // The role request is inserted before the series request, and the admin tests rely on that
        // order.
        row("solicitudes", Application.serializer(), Application(null, lectorId, "rol", null, null, "pendiente"))
        row("solicitudes", Application.serializer(), Application(null, autorId, "serie", null, "s3", "pendiente"))
        SupabaseStandIn.files["libros/alba1.pdf"] = pdf(4)
    }

    /**
     * The user id returned by the auth account becomes the id of the profile row, so both records
     * share it. Every account uses the password "secreto1", which launch() uses to sign in.
     */
    fun user(email: String, name: String, rol: Int): String =
        SupabaseStandIn.addUser(email, "secreto1").also { row("perfiles", User.serializer(), User(it, name, email, rol)) }

    fun series(s: Series) = row("series", Series.serializer(), s)
    fun book(b: Book) = row("libros", Book.serializer(), b)
    /**
     * The model is encoded to a JSON object and inserted as a raw row in the named table.
     */
    fun <T> row(table: String, serializer: KSerializer<T>, value: T) =
        SupabaseStandIn.insert(table, Json.encodeToJsonElement(serializer, value).jsonObject)

    /** A PDF of letter pages, the last one [lastHeight] points high. */
    fun pdf(pages: Int, lastHeight: Float = 792f): ByteArray = PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage(PDRectangle(612f, if (it == pages - 1) lastHeight else 792f))) }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /** Starts the app; with an e-mail, that user is already signed in and it opens on the library. */
    fun launch(email: String? = null): ActivityScenario<MainActivity> {
        // Signing in before the launch means MainActivity starts with the session already active.
        if (email != null) runBlocking { AuthRepository().login(email, "secreto1") }
        // The scenario is kept so that destination(), waitFor and the tests can reach the
        // activity.
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    lateinit var scenario: ActivityScenario<MainActivity>

    fun destination(): Int? {
        var id: Int? = null
        // The lookup runs inside onActivity, on the activity's thread. The result is null when the
        // graph has no current destination.
        scenario.onActivity { id = it.findNavController(R.id.nav_host_fragment).currentDestination?.id }
        return id
    }

    fun waitFor(timeout: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        // The condition is checked before the timeout, so a condition that already holds returns
        // at once even with a timeout of 0.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // Compose is only waited on after launch(), because waitForIdle needs an activity to
            // be running.
            if (::scenario.isInitialized) compose.waitForIdle()
            Thread.sleep(10)
        }
    }

    val app: android.content.Context get() = androidx.test.core.app.ApplicationProvider.getApplicationContext()

    /**
     * substring = true, so "Carla" also matches "Carla · pendiente".
     */
    fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    fun waitText(text: String) = waitFor { shows(text) }
    /**
     * The field is found by its current text or label, and its contents are replaced, not
     * appended.
     */
    fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    /**
     * Returns null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * The index picks among every node with exactly this text, in the order the rule returns them.
     */
    fun click(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performSemanticsAction(SemanticsActions.OnClick)
}
