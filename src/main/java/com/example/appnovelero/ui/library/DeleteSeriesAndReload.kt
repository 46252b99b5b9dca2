/*
 * Deletes a series through the fragment's repository. Only when that succeeds does it show a short
 * toast and force a reload of all books.
 */
package com.example.appnovelero.ui.library

import android.widget.Toast

internal suspend fun deleteSeriesAndReload(
    fragment: LibraryFragment,
    id: String
) {
    val success = fragment.seriesRepository.deleteSeries(id)
    // On failure nothing is shown and nothing is reloaded.
    if (success) {
        Toast.makeText(fragment.context, "Serie eliminada", Toast.LENGTH_SHORT).show()
        fragment.mainViewModel.loadAllBooks(true)
    }
}
