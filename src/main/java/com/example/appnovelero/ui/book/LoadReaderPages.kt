/*
 * Starts loading a book's PDF pages for the reader. An empty URL is rejected with an error
 * message; otherwise loadPdfPages runs on the IO dispatcher with the same state holders, and the
 * caller stays suspended until it returns.
 */
package com.example.appnovelero.ui.book

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.example.appnovelero.ui.book.ReaderFragment.MeasuredPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Helper to load the PDF pages on the IO dispatcher
internal suspend fun loadReaderPages(
    pdfUrl: String,
    progressText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    fragment: ReaderFragment,
    libroId: String,
    totalPagesCount: MutableState<Int>,
    savedProgressPercent: Int,
    pagesList: MutableState<List<MeasuredPage>>,
    listState: LazyListState
) {
    // An empty URL returns here without switching dispatcher or touching the page list.
    if (pdfUrl.isEmpty()) {
        progressText.value = "Error: PDF no disponible"
        isLoading.value = true
        return
    }
    
    withContext(Dispatchers.IO) {
        loadPdfPages(fragment, libroId, pdfUrl, progressText, totalPagesCount, savedProgressPercent, pagesList, isLoading, listState)
    }
}
