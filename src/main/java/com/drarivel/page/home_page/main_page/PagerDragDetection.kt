package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Suspends for as long as pointer input runs, handling horizontal drags only.
 */
suspend fun PointerInputScope.detectPagerDrags(
    scope: CoroutineScope,
    devicePagerState: PagerState
) = this.detectHorizontalDragGestures { change, dragAmount ->
    handleDrag(scope, devicePagerState, change, dragAmount)
}

fun handleDrag(
    scope: CoroutineScope,
    devicePagerState: PagerState,
    change: PointerInputChange,
    dragAmount: Float
) {
    // Each drag event starts its own one-page scroll, so one gesture can move several pages.
    scope.launch {
        scrollDevicePager(dragAmount, devicePagerState)
    }
}
