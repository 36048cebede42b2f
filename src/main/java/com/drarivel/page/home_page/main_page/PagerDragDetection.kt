package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Suspends for as long as pointer input runs, handling horizontal drags only. Only the first
 * non-zero move of each swipe requests a page change.
 */
suspend fun PointerInputScope.detectPagerDrags(
    scope: CoroutineScope,
    devicePagerState: PagerState
) {
    var pageChanged = false
    this.detectHorizontalDragGestures(
        onDragStart = { pageChanged = false }
    ) { change, dragAmount ->
        if (!pageChanged && dragAmount != 0f) {
            pageChanged = true
            handleDrag(scope, devicePagerState, change, dragAmount)
        }
    }
}

fun handleDrag(
    scope: CoroutineScope,
    devicePagerState: PagerState,
    change: PointerInputChange,
    dragAmount: Float
) {
    // Each call starts its own one-page scroll.
    scope.launch {
        scrollDevicePager(dragAmount, devicePagerState)
    }
}
