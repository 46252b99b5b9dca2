/*
 * Advances a pager one page every four seconds and wraps after the last page, skipping a step
 * while a scroll is in progress.
 */
package com.example.appnovelero.ui.library

import androidx.compose.foundation.pager.PagerState
import com.example.appnovelero.dominio.model.Series
import kotlinx.coroutines.delay

internal suspend fun autoScrollPager(
    pagerState: PagerState,
    activas: List<Series>
) {
    delay(4000)

    // Loops forever, so it stops only when its coroutine is cancelled.
    while (true) {
        if (!pagerState.isScrollInProgress) {
            // With 3 series on page 2, (2 + 1) % 3 gives 0 and wraps back to the first page.
            val nextPage = (pagerState.currentPage + 1) % activas.size
            pagerState.animateScrollToPage(nextPage)
        }
        delay(4000)
    }
}
