package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.pager.PagerState
import timber.log.Timber

/**
 * Scrolls the device pager toward the page given by [iteration], clamped to the existing pages.
 *
 * @param devicePagerState The state of the device pager.
 * @param iteration The page index that the pager should scroll to.
 */
suspend fun devicePagerScroll(
    devicePagerState: PagerState,
    iteration: Int,
) {
    val currentPage = devicePagerState.currentPage
    val scrollAmount = when {
        iteration > currentPage -> iteration - currentPage
        iteration < currentPage -> -(currentPage - iteration)
        else -> {
            Timber.d("stay")
            0
        }
    }

    // currentPage + scrollAmount always equals iteration, so only the clamp matters: with five
    // pages, 7 becomes 4 and -2 becomes 0.
    val targetIndex = (currentPage + scrollAmount).coerceIn(
        0,
        devicePagerState.pageCount - 1
    )

    devicePagerState.scrollToPage(targetIndex)
}
