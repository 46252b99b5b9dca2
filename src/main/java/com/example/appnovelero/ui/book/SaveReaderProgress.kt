package com.example.appnovelero.ui.book

import androidx.compose.runtime.MutableState

// Helper to save progress
internal fun saveReaderProgress(
    fragment: ReaderFragment,
    libroId: String,
    currentProgressPercent: Int,
    savedProgressPercent: Int,
    isLoading: MutableState<Boolean>
) {
    // Only save if progress is valid and we're not in loading state
    if (currentProgressPercent > 0 && currentProgressPercent <= 100 && !isLoading.value) {
        // Only save once progress moves past the saved value
        if (currentProgressPercent > savedProgressPercent) {
            // Only forward progress in 1..100 is stored, so scrolling back never lowers the saved
            // percent.
            fragment.mainViewModel.updateVolumeProgress(libroId, currentProgressPercent) {
            }
        }
    }
}
