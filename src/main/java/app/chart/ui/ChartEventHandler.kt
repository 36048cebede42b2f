/*
 * Turns a ChartState and an integer kind into a one-argument callback that writes the value into
 * the state. Kind 0 expects a ChartSelection, kind 2 a Boolean, and kind 1 or any other kind a
 * Rect; a mismatched value throws on the cast.
 */
package app.chart.ui

import androidx.compose.ui.geometry.Rect
import app.chart.model.ChartSelection
import app.chart.model.ChartState

/** Event callbacks bound to [ChartState] fields. */
internal class ChartEventHandler(
    private val owner: ChartState,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                owner.selection.value = value as ChartSelection
            }
            1 -> {
                owner.updateRegion(value as Rect)
            }
            2 -> {
                owner.expanded.value = value as Boolean
            }
            else -> {
                owner.updateRegion(value as Rect)
            }
        }
    }
}
