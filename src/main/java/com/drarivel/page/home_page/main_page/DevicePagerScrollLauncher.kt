package com.drarivel.page.home_page.main_page

import b0.d
import c1.u_2
import h0.F_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Installs a handler on [scrollScope]; each time it fires, [iteration] is logged and a scroll
 * of the device pager toward that page is launched in [scope].
 *
 * @param scrollScope The scope the handler is installed on.
 * @param iteration The target page for the device pager.
 * @param scope Coroutine scope used for launching the scrolling action asynchronously.
 * @param devicePagerState State of the device pager.
 */
suspend fun devicePagerScrollLauncher(
    scrollScope: u_2,
    iteration: Int,
    scope: CoroutineScope,
    devicePagerState: F_2,
) =
    scrollScope.d {
        // iteration is captured when the handler is installed, so every firing logs and targets
        // that same page.
        c9.e_2.a.d("iteration = $iteration")
        // The scroll is launched rather than awaited, so the handler returns at once and the
        // scroll belongs to scope.
        scope.launch {
            devicePagerScroll(
                devicePagerState = devicePagerState,
                iteration = iteration
            )
        }
    }
