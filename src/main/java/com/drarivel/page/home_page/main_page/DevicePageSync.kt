package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A tap on the page indicator dot [iteration] scrolls the device pager to that page.
 */
internal suspend fun PointerInputScope.syncDevicePagerState(
    iteration: Int,
    scope: CoroutineScope,
    devicePagerState: PagerState,
) {
    detectTapGestures(onTap = {
        Timber.d("iteration = $iteration")
        scope.launch { devicePagerScroll(devicePagerState, iteration) }
    })
}
