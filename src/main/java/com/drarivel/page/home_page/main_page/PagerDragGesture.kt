package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.pagerDragGesture(
    scope: CoroutineScope,
    devicePagerState: PagerState
) {
    // The callback runs once per pointer move, not once per gesture, so only the first non-zero
    // move of each swipe requests a page change.
    var pageChanged = false
    detectHorizontalDragGestures(
        onDragStart = { pageChanged = false }
    ) { change, dragAmount ->
        if (!pageChanged && dragAmount != 0f) {
            pageChanged = true
            handleDrag(scope, devicePagerState, change, dragAmount)
        }
    }
}

// Moves the pager one page opposite to the drag direction, clamped to the valid page range.
private fun handleDrag(
    scope: CoroutineScope,
    devicePagerState: PagerState,
    change: PointerInputChange,
    dragAmount: Float
) {
    scope.launch {
        // Zero-length moves are skipped so they never trigger a scroll.
        if (dragAmount != 0f) {
            // A rightward drag (positive) steps back. On page 0 of 4 it stays at 0, and on page 3
            // a leftward drag stays at 3.
            val newPage = (devicePagerState.currentPage + if (dragAmount > 0) -1 else 1)
                .coerceIn(0, devicePagerState.pageCount - 1)
            devicePagerState.scrollToPage(newPage)
        }
    }
}
