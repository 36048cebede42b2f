package com.drarivel.page.home_page.main_page

import h0.F_2

/**
 * Scrolls the device pager toward the page given by [iteration], clamped to the existing pages.
 *
 * @param devicePagerState The state of the device pager.
 * @param iteration The page index that the pager should scroll to.
 */
suspend fun devicePagerScroll(
    devicePagerState: F_2,
    iteration: Int,
) {
    val currentPage = devicePagerState.j()
    val scrollAmount = when {
        iteration > currentPage -> iteration - currentPage
        iteration < currentPage -> -(currentPage - iteration)
        else -> {
            c9.e_2.a.d("stay")
            0
        }
    }

    // currentPage + scrollAmount always equals iteration, so only the clamp matters: with five
    // pages, 7 becomes 4 and -2 becomes 0.
    val targetIndex = (currentPage + scrollAmount).coerceIn(
        0,
        devicePagerState.l() - 1
    )

    devicePagerState.g(targetIndex)
}
