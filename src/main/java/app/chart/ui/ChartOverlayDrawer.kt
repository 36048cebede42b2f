/*
 * Reading colorState inside invoke means a color change shows on the next draw without building a
 * new drawer, while the path and width stay as constructed.
 */
package app.chart.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/** Strokes the path with the current color; the content itself is not drawn. */
internal class ChartOverlayDrawer(
    private val path: Path,
    private val strokeWidth: Float,
    private val colorState: State<Color>,
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope) {
        val c = colorState.value
        drawScope.drawPath(
            path,
            c,
            style = Stroke(strokeWidth),
        )
    }
}
