/*
 * Builds parts of the chart overlay by kind: a close button, a column of header, controls and
 * canvas, that column on a full-size Surface, a full-window Dialog holding the Surface, or a
 * scrolling Row around caller content. Kinds 3, 2 and 1 nest by calling this function again, so a
 * Dialog request ends in the column layout. The payload must be a ChartState for kinds 0 to 3 and
 * a composable lambda for any other kind, or the cast throws.
 */
package app.chart.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chart.model.ChartState
import app.chart.screen.ChartCanvas
import app.chart.screen.ChartControls
import app.chart.screen.ChartHeader

/** Panel layout and content composables for the chart overlay. */
@Composable
internal fun ChartComposables(
    kind: Int,
    payload: Any,
) {
    when (kind) {
        0 -> {
            val state = payload as ChartState
            // The handler is remembered per state, so recomposition keeps the same onClick
            // instance while the state stays the same.
            IconButton(
                onClick = remember(state) { ChartActionHandler(state, 0) },
                content = ChartButtonContents.closeAction,
            )
        }
        1 -> {
            val state = payload as ChartState
            Column(Modifier.fillMaxSize()) {
                ChartHeader(state)
                ChartControls(state)
                Box(W3.Z5_2.b(e0.w_2.a(Modifier))) {
                    // The canvas fills the Box that remains under the header and controls.
                    ChartCanvas(state, Modifier.fillMaxSize())
                }
            }
        }
        2 -> {
            Surface(Modifier.fillMaxSize()) {
                ChartComposables(1, payload as ChartState)
            }
        }
        3 -> {
            val state = payload as ChartState
            // Back presses and outside taps do not dismiss this dialog, and it takes the full
            // window width rather than the platform default.
            Dialog(
                onDismissRequest = remember(state) { ChartActionHandler(state, 3) },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false,
                    decorFitsSystemWindows = false,
                ),
            ) {
                ChartComposables(2, state)
            }
        }
        else -> {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            ) {
                // The cast is unchecked, so a payload that is not a lambda fails with
                // ClassCastException at this call.
                @Suppress("UNCHECKED_CAST")
                (payload as @Composable () -> Unit)()
            }
        }
    }
}
