package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.pager.PagerState

suspend fun scrollDevicePager(
    dragAmount: Float,
    devicePagerState: PagerState
) {
    if (dragAmount == 0f) return
    // Dragging right goes to the previous page, dragging left to the next one
    val nextPage = (devicePagerState.currentPage + if (dragAmount > 0) -1 else 1)
        .coerceIn(0, devicePagerState.pageCount - 1)
    // Jumps without animation; on page 0 a rightward drag stays on 0.
    devicePagerState.scrollToPage(nextPage)
}
