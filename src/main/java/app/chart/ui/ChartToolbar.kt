/*
 * Lays out the chart toolbar's icon buttons. Four pass the state and both flags to
 * ChartToolbarAction with indexes 0 to 3, and the last two pass the same pair of flags to
 * PairedStateAction.
 */
package app.chart.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.chart.actions.PairedStateAction
import app.chart.model.ChartState
import app.chart.model.LocalCropSettings

/** Toolbar buttons; the last one shows only when the crop settings have items. */
@Composable
fun ChartToolbar(
    state: ChartState,
    leftState: MutableState<Boolean>,
    rightState: MutableState<Boolean>,
) {
    // These callbacks are keyed on state alone, so a different leftState or rightState passed with
    // the same state is not picked up until state changes.
    IconButton(
        onClick = remember(state) { ChartToolbarAction(state, leftState, rightState, 0) },
        content = ChartButtonContents.firstAction,
    )
    IconButton(
        onClick = remember(state) { ChartToolbarAction(state, leftState, rightState, 1) },
        content = ChartButtonContents.secondAction,
    )
    IconButton(
        onClick = remember(state) { ChartToolbarAction(state, leftState, rightState, 2) },
        content = ChartButtonContents.thirdAction,
    )
    IconButton(
        onClick = remember(state) { ChartToolbarAction(state, leftState, rightState, 3) },
        content = ChartButtonContents.fourthAction,
    )
    Box(Modifier) {
        // remember without keys keeps the first pair of flags for as long as this composition
        // lives.
        IconButton(
            onClick = remember { PairedStateAction(leftState, rightState, 2) },
            content = ChartButtonContents.overlayAction,
        )
    }
    // items comes from the nearest LocalCropSettings provider, and both null and empty hide the
    // extra button.
    val items = LocalCropSettings.current.items
    if (!items.isNullOrEmpty()) {
        Box(Modifier) {
            IconButton(
                onClick = remember { PairedStateAction(rightState, leftState, 3) },
                content = ChartButtonContents.extraAction,
            )
        }
    }
}
