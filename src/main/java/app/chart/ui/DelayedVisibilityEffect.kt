/*
 * Runs as a suspend effect. In auto mode it only sets visibleState to true. Otherwise it clears a
 * set flag after 500 ms, maps bounds through the model's source, combines the result with
 * innerBounds, and animates from 0 to 1 through ChartRendererBlock, starting from an identity
 * Matrix.
 */
package app.chart.ui

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Matrix
import app.chart.model.ChartData
import app.chart.model.ChartMatrices
import app.chart.model.ChartRendererBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Shows the overlay in auto mode; otherwise hides it after a short delay
 * and animates the view onto the mapped bounds.
 */
internal class DelayedVisibilityEffect(
    private val autoMode: Boolean,
    private val model: ChartData,
    private val bounds: Rect,
    private val innerBounds: Rect,
    private val visibleState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val x = visibleState
        if (autoMode) {
            x.value = true
            return
        }
        // If the flag is already false, there is no delay and the animation starts at once.
        if (x.value) {
            delay(500L)
            x.value = false
        }
        val m = model
        val d = m.source().map(bounds)
        val d1 = ChartData.combine(d, innerBounds)
        val fs = Matrix()
        val fs1 = ChartMatrices.invert(m.source())
        animate(0f, 1f, block = ChartRendererBlock(m, fs1, fs, d, d1))
    }
}
