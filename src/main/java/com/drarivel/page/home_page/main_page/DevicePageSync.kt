package com.drarivel.page.home_page.main_page

import Y3.Y2_2
import b0.c1_2
import h0.E_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// On a tap, scrolls the device pager to the given page, kept inside the page range.
internal suspend fun c1.t_2.syncDevicePagerState(
    iteration: Int,
    scope: CoroutineScope,
    devicePagerState: E_2,
) {
    c1_2.d(this, null, { _: Q0.c_2 ->
        O7.e_2.a.d("iteration = $iteration")

        scope.launch {
            // delta always equals iteration - current, unless j() moves between reads.
            val current = devicePagerState.j()
            val delta = when {
                iteration > devicePagerState.j() -> iteration - devicePagerState.j()
                iteration < devicePagerState.j() -> -(devicePagerState.j() - iteration)
                else -> 0.also {
                    O7.e_2.a.d("stay")
                }
            }

            // Example: current 1, iteration 4 and l() 3 give a target of 4, bounded to 2.
            E_2.g(devicePagerState, Y2_2.e(current + delta, 0, devicePagerState.l() - 1))
        }
    })
}
