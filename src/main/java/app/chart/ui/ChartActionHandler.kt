/*
 * Turns a ChartState and an integer kind into a no-argument callback, so one class serves several
 * buttons and dismiss requests. Kind 1 restores the selection, tool and expanded flag; every other
 * kind sets visibility and then calls onDismiss.
 */
package app.chart.ui

import app.chart.model.ChartState

/** Action callbacks bound to [ChartState] fields. */
internal class ChartActionHandler(
    private val owner: ChartState,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                owner.visible.value = false
                owner.onDismiss()
            }
            1 -> {
                owner.select(owner.current)
                owner.selection.value = owner.defaultSelection
                owner.tool.value = owner.initialTool
                owner.expanded.value = false
            }
            // Kind 2 differs from kind 0 and the fallback only in setting visible to true, not
            // false, before onDismiss.
            2 -> {
                owner.visible.value = true
                owner.onDismiss()
            }
            else -> {
                owner.visible.value = false
                owner.onDismiss()
            }
        }
    }
}
