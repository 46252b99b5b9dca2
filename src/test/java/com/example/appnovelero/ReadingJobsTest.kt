/*
 * Covers the reading paths: the full-list sections built from series, books and reading progress;
 * book detail; comments with replies; a reader that resumes and saves progress only forward; a
 * retried download after a broken connection; the PDF viewer; and series detail. Progress rows are
 * written before launch, so the sections are decided from the start. section() goes back to the
 * library and opens a named list. openAlba1() reaches the first Alba volume through Recientes,
 * which the detail tests build on.
 */
package com.example.appnovelero

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Review
import com.example.appnovelero.dominio.model.VolumeProgress
import com.example.appnovelero.ui.pdf.PdfViewerActivity
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.SupabaseStandIn
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class ReadingJobsTest : AppTest() {

    /**
     * Writes one progreso_lectura row for a user and a book. value is a percentage, with 100
     * meaning a finished volume, as j10 shows.
     */
    private fun progress(user: String, libro: String, value: Int) =
        row("progreso_lectura", VolumeProgress.serializer(), VolumeProgress(user, libro, value))

    /** Titles of the list rows, in their order on screen. */
    private fun titles() = compose.onAllNodesWithText("Alba Vol.", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].first().text }

    private fun section(name: String, vararg expected: String) {
        // The sections are opened from the library, so one back press is sent when another screen
        // is on top. Only one is sent, so the caller must be exactly one step away from the
        // library.
        if (destination() != R.id.navigation_library) scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitText(name)
        click(name)
        // Waits for both the destination and every expected text, because the destination can
        // change before the list is composed.
        waitFor { destination() == R.id.navigation_full_list && expected.all(::shows) }
    }

    private fun openAlba1() {
        section("Recientes", "Alba Vol. 1")
        click("Alba Vol. 1")
        waitFor { destination() == R.id.navigation_book_detail && shows("Traducción: Carla") }
    }

    @Test
    fun j7_everySectionOfTheFullList() {
        // b1 is marked read and b2 half read for the author, and this decides what Libros Leídos
        // and Continuaciones show below.
        progress(autorId, "b1", 100)
        progress(autorId, "b2", 50)
        launch("autor@novelero.com")
        section("Recomendados", "Crónicas del Alba", "Mar de Niebla")
        assertFalse(shows("Borrador"))
        section("Libros Leídos", "Alba Vol. 1", "Privado")
        assertFalse(shows("Alba Vol. 2"))
        section("Continuaciones", "Alba Vol. 2")
        assertFalse(shows("Alba Vol. 1"))
        section("Mis Libros", "Alba Vol. 1", "Alba Vol. 2", "Borrador Vol. 1", "Traducción: Carla")
        section("Recientes", "Alba Vol. 2")
        // Novedades is reached by navigating with the seccion argument directly, because it is not
        // among the library's section buttons. It must list the two volumes in the reverse of the
        // Recientes order.
        assertEquals(listOf("Alba Vol. 2", "Alba Vol. 1"), titles())
        assertFalse(shows("Borrador"))
        scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_full_list, bundleOf("seccion" to "Novedades")) }
        waitFor { shows("Novedades") && shows("Alba Vol. 2") }
        assertEquals(listOf("Alba Vol. 1", "Alba Vol. 2"), titles())
    }

    @Test
    fun j8_bookDetailOpensTheReader() {
        launch("lector@novelero.com")
        openAlba1()
        click("Leer")
        waitFor { destination() == R.id.navigation_reader }
        waitText("ALBA VOL. 1")
    }

    @Test
    fun j9_commentsPostReplyEditDelete() {
        launch("lector@novelero.com")
        openAlba1()
        click("Comentarios")
        // A lambda, so that each waitFor reads the count again; it rises by one for every comment
        // posted.
        val editButtons = { compose.onAllNodesWithText("Editar").fetchSemanticsNodes().size }
        compose.onNode(hasSetTextAction()).performTextReplacement("Gran inicio")
        click("Enviar")
        waitFor { editButtons() == 1 }
        click("Responder")
        compose.onNode(hasSetTextAction()).performTextReplacement("Coincido")
        click("Enviar")
        waitFor { editButtons() == 2 }
        val reviews = { SupabaseStandIn.rows("comentarios").map { Json.decodeFromJsonElement(Review.serializer(), it) } }
        // The reply's respuesta_a must equal the first comment's id. This relies on
        // SupabaseStandIn keeping rows in insertion order, with the first comment first.
        assertEquals(reviews().first().id, reviews().last().respuesta_a)
        // Index 1 picks the reply's Editar button. Borrar at index 0 then deletes the first
        // comment, and a single remaining row with Gran inicio gone shows that the reply survives.
        click("Editar", 1)
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Coincido del todo")
        click("Guardar")
        waitFor { reviews().last().comentario == "Coincido del todo" }
        click("Borrar", 0)
        waitFor { reviews().size == 1 && !shows("Gran inicio") }
    }

    @Test
    fun j10_readerResumesAndSavesForwardOnly() {
        // Both volumes start at 50 percent, so the reader must reopen b1 at page 2 of 4, which is
        // half of 4 pages.
        progress(lectorId, "b1", 50)
        progress(lectorId, "b2", 50)
        SupabaseStandIn.files["libros/alba1.pdf"] = pdf(4, lastHeight = 100f)
        launch("lector@novelero.com")
        openAlba1()
        click("Leer")
        waitText("PÁG. 2 / 4")
        compose.onNodeWithContentDescription("Página 2").assertExists()
        // The progreso value is a JSON number, so it prints without quotes and compares with the
        // plain string.
        val saved = { SupabaseStandIn.rows("progreso_lectura").first()["progreso"].toString() }
        assertEquals("50", saved())
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(3)
        // Scrolling to index 3, the last page, saves 100. Scrolling back to page 1 below must
        // leave 100 in place, because progress is only saved forward.
        waitFor { saved() == "100" && shows("PÁG. 4 / 4") }
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        waitText("PÁG. 1 / 4")
        assertEquals("100", saved())
        repeat(2) { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        section("Libros Leídos", "Alba Vol. 1")
        section("Continuaciones", "Alba Vol. 2")
        assertFalse(shows("Alba Vol. 1"))
    }

    @Test
    fun readerFetchesAgainAfterADownloadCutShort() {
        val bytes = pdf(2)
        // A one-off HTTP server on a free loopback port. The first connection announces the full
        // Content-Length but sends only 16 bytes, so the app gets a truncated download; the second
        // connection sends the whole file.
        val server = ServerSocket(0, 0, InetAddress.getLoopbackAddress())
        thread {
            repeat(2) { attempt ->
                server.accept().use { socket ->
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${bytes.size}\r\n\r\n".toByteArray())
                    socket.getOutputStream().write(bytes, 0, if (attempt == 0) 16 else bytes.size)
                    socket.getOutputStream().flush()
                    // The pause lets the client read the partial body first. setSoLinger(true, 0)
                    // then makes the close send a TCP reset instead of a normal end of stream.
                    if (attempt == 0) Thread.sleep(1000).also { socket.setSoLinger(true, 0) }
                }
            }
        }
        launch("lector@novelero.com")
        val reader = bundleOf("libro_id" to "b1", "titulo_libro" to "Alba", "pdf_url" to "http://localhost:${server.localPort}/v.pdf")
        scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_reader, reader) }
        // The cut-short download must end in the error text. Opening again must fetch anew rather
        // than reuse the partial bytes, which the 2-page count then proves.
        waitText("Error al abrir volumen")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_reader, reader) }
        waitText("PÁG. 1 / 2")
        server.close()
    }

    @Test
    fun j11_pdfViewerLoadsTheViewerUrl() {
        launch("lector@novelero.com")
        openAlba1()
        click("Ver PDF")
        var started: Intent? = null
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, started).setup().get()
        val loaded = { activity: PdfViewerActivity -> shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl }
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(pdfUrl)}", loaded(viewer))
        val signed = "$pdfUrl?token=abc&expires=60"
        val withQuery = Robolectric.buildActivity(PdfViewerActivity::class.java, Intent().putExtra("pdf_url", signed)).setup().get()
        // A signed URL has its own query, so its & and = must be percent-encoded; decoding the
        // viewer's url parameter must give back the whole signed URL.
        assertEquals(signed, Uri.parse(loaded(withQuery)).getQueryParameter("url"))
    }

    @Test
    fun j24_seriesDetailListsActiveVolumesAndRemovesTheSeries() {
        // A pending third volume of s1, which the series detail must leave out; only volumes 1 and
        // 2 are expected in its list.
        book(Book("b4", "s1", "Alba Vol. 3", autorId, "Ana Sol", "Sin publicar", "Fantasía", 0.0, null, null, 0, 0, 0.0, 3, "pendiente", "2024-05-01"))
        launch("lector@novelero.com")
        waitText("Crónicas del Alba")
        click("Crónicas del Alba")
        waitFor { destination() == R.id.navigation_series_detail && shows("Colección de Volúmenes") }
        section("Recomendados", "Crónicas del Alba")
        click("Crónicas del Alba")
        waitFor { destination() == R.id.navigation_series_detail && shows("Traducción: Carla") && shows("Alba Vol. 2") }
        assertEquals(listOf("Alba Vol. 1", "Alba Vol. 2"), titles())
        click("Alba Vol. 1")
        waitFor { destination() == R.id.navigation_book_detail && shows("El inicio") }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitText("Quitar de la biblioteca")
        click("Quitar de la biblioteca")
        waitText("¿Eliminar Crónicas del Alba?")
        click("Eliminar")
        waitFor { destination() == R.id.navigation_full_list && shows("Mar de Niebla") && !shows("Crónicas del Alba") }
        assertFalse(SupabaseStandIn.rows("series").any { it["id"].toString() == "\"s1\"" })
        click("Mar de Niebla")
        waitText("No hay volúmenes disponibles en esta colección")
    }
}
