/*
 * Downloads a book's PDF into the app cache once, then renders every page into a bitmap at one and
 * a half times its size and marks it as a text page by how much of it is near white. Progress
 * messages and the page count go to the shared Compose state as work advances, and the finished
 * list is handed over in one step. If a saved percentage was given, the list is then scrolled to
 * that page.
 */
package com.example.appnovelero.ui.book

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL

internal suspend fun loadPdfPages(
    fragment: ReaderFragment,
    libroId: String,
    pdfUrl: String,
    progressText: MutableState<String>,
    totalPagesCount: MutableState<Int>,
    savedProgressPercent: Int,
    pagesList: MutableState<List<ReaderFragment.MeasuredPage>>,
    isLoading: MutableState<Boolean>,
    listState: LazyListState
) {
    try {
        // The cache file name depends only on the book id, so later opens of the same book skip
        // the download.
        val localFile = File(fragment.requireContext().cacheDir, "book_$libroId.pdf")

        if (!localFile.exists()) {
            Log.d("PDFReader", "Descargando PDF desde Supabase Storage...")
            // Downloaded under another name and renamed once complete, so a download cut short is
            // never taken for the book.
            val partFile = File(localFile.path + ".part")
            URL(pdfUrl).openStream().use { input ->
                FileOutputStream(partFile).use { output ->
                    input.copyTo(output)
                }
            }
            partFile.renameTo(localFile)
        }

        progressText.value = "Renderizando páginas..."

        val pfd = ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = PdfRenderer(pfd)
        val totalPdfPages = renderer.pageCount

        totalPagesCount.value = totalPdfPages
        val tempMeasuredPages = mutableListOf<ReaderFragment.MeasuredPage>()

        for (index in 0 until totalPdfPages) {
            val page = renderer.openPage(index)
            // A page of 612 by 792 points becomes a 918 by 1188 pixel bitmap.
            val scale = 1.5
            val w = (page.width * scale).toInt()
            val h = (page.height * scale).toInt()

            // Renderizado de la página sobre fondo blanco para su análisis
            val analysisBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(analysisBitmap)
            // The renderer leaves blank areas transparent, and a transparent pixel reads as red,
            // green and blue 0, so without this fill empty paper would count as not white.
            canvas.drawColor(Color.WHITE)
            page.render(analysisBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

            // Calculamos el porcentaje de blanco muestreando la página
            var whitePixelCount = 0
            var totalSampledPixels = 0

            // One pixel in every 15 by 15 block is sampled, so a 918 pixel row gives 62 samples.
            val stepSize = 15

            for (y in 0 until h step stepSize) {
                for (x in 0 until w step stepSize) {
                    val pixel = analysisBitmap.getPixel(x, y)
                    val red = Color.red(pixel)
                    val green = Color.green(pixel)
                    val blue = Color.blue(pixel)

                    // Si el pixel es casi blanco
                    if (red > 240 && green > 240 && blue > 240) {
                        whitePixelCount++
                    }
                    totalSampledPixels++
                }
            }

            // If the bitmap had no width or height, no pixel was sampled and the ratio is NaN,
            // which fails the test below and marks the page as not text.
            val whiteRatio = whitePixelCount.toFloat() / totalSampledPixels
            // Más del 86% de blanco marca la página como de texto
            val isTextPage = whiteRatio > 0.86f

            tempMeasuredPages.add(
                ReaderFragment.MeasuredPage(analysisBitmap, isTextPage)
            )
            page.close()
            // Progress text is written on the main dispatcher, as the Compose state is read by the
            // UI.
            withContext(Dispatchers.Main) {
                progressText.value = "Analizando: página ${index + 1} de $totalPdfPages..."
            }
        }

        renderer.close()
        pfd.close()

        withContext(Dispatchers.Main) {
            // The pages are published only after all of them are rendered, so the reader never
            // sees a partial book.
            pagesList.value = tempMeasuredPages
            isLoading.value = false
            if (savedProgressPercent > 0 && totalPdfPages > 0) {
                // At 50 percent of 10 pages this gives 4; at 5 percent, 50 / 100 is 0, minus 1 is
                // -1, held at 0.
                val targetIndex = ((savedProgressPercent * totalPdfPages) / 100 - 1).coerceIn(0, totalPdfPages - 1)
                // withContext waits for this child, so the scroll finishes before the function
                // returns.
                launch { listState.scrollToItem(targetIndex) }
            }
        }

    } catch (e: Throwable) {
        // Throwable, so that running out of memory on a long book shows this error instead of
        // ending the app; the pages rendered so far are let go.
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            progressText.value = "Error al abrir volumen: ${e.message}"
        }
    }
}
