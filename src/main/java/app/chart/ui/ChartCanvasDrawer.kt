/*
 * Draws one crop frame in a fixed order: the optional highlight layer's image placed at its bounds
 * under the view matrix, then the fill outside the clip path, an optional grid, the outline and
 * the handles. All inputs are fixed at construction, so an instance always redraws the same frame.
 * Everything after the fill depends on the crop region widened by half the stroke.
 */
package app.chart.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.chart.model.ChartLayer
import app.chart.model.CropSettings

/** Renders crop handles and cached pixels inside the view matrix. */
internal class ChartCanvasDrawer(
    private val config: CropSettings,
    private val matrix: Matrix,
    private val highlight: ChartLayer?,
    private val clipPath: Path,
    private val region: Rect,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            val cfg = config
            val fs = matrix
            val path = clipPath
            // Only the highlight image goes through the matrix; the fill, grid, outline and
            // handles below are drawn in the scope's own coordinates.
            withTransform(
                transformBlock = { transform(fs) },
                drawBlock = {
                    highlight?.let { layer ->
                        val payload = layer.data
                        val brush = layer.brush
                        drawImage(
                            image = brush,
                            dstOffset = IntOffset(payload.bounds.left, payload.bounds.top),
                            dstSize = IntSize(
                                payload.bounds.right - payload.bounds.left,
                                payload.bounds.bottom - payload.bounds.top,
                            ),
                        )
                    }
                },
            )
            // Fill everything outside the clip path.
            withTransform(
                transformBlock = { clipPath(path, ClipOp.Difference) },
                drawBlock = { drawRect(cfg.stroke) },
            )
            val crop = region
            val strokePx = cfg.strokeWidth.toPx()
            val half = strokePx / 2f
            // The frame grows by half the stroke on each side so the outline's inner edge lies on
            // the region, e.g. a region from 100 to 300 with a 4px stroke gives 98 to 302.
            val left = crop.left - half
            val top = crop.top - half
            val right = crop.right + half
            val bottom = crop.bottom + half
            // An empty frame skips the grid, outline and handles, but the fill outside the clip
            // path has already been drawn by then.
            if (left >= right || top >= bottom) return
            val grid = cfg.dash
            if (grid != null && grid.count > 0) {
                withTransform(transformBlock = { clipRect(left, top, right, bottom) }) {
                    val gap = grid.gap.toPx()
                    // The lines split each side into count + 1 equal parts, e.g. count 2 on a
                    // 300px-wide frame puts vertical lines at left + 100 and left + 200.
                    val cell = (right - left) / (grid.count + 1)
                    val row = (bottom - top) / (grid.count + 1)
                    for (i in 1..grid.count) {
                        val x = left + cell * i
                        val y = top + row * i
                        // Lines span the whole canvas and stay inside the frame only because of
                        // the clipRect above; gap is passed as the stroke width.
                        drawLine(grid.color, Offset(x, 0f), Offset(x, size.height), gap)
                        drawLine(grid.color, Offset(0f, y), Offset(size.width, y), gap)
                    }
                }
            }
            val outline = Stroke(strokePx)
            drawRect(
                color = cfg.outline,
                topLeft = Offset(left, top),
                size = Size(right - left, bottom - top),
                style = outline,
            )
            // Bars are three times the outline stroke thick, and handle is half the handle size,
            // used both as the dot radius and as the bar's half-length.
            val lineWidth = (cfg.strokeWidth * 3).toPx()
            val handle = cfg.handleSize.toPx() / 2f
            for (point in cfg.points) {
                val nx = point.x
                val ny = point.y
                // Points are fractions of the frame, e.g. (0.5, 0) maps to the top-edge midpoint
                // and (1, 1) to the bottom-right corner.
                val px = (right - left) * nx + left
                val py = (bottom - top) * ny + top
                val brush = cfg.outline
                // Edge midpoints get a short bar, corners a dot.
                if (nx == 0.5f || ny == 0.5f) {
                    if (nx == 0f || nx == 1f) {
                        // The bar is drawn only when the frame is taller than four times handle,
                        // e.g. more than 32px when handle is 8px.
                        if (bottom - top > handle * 4) {
                            drawLine(brush, Offset(px, py - handle), Offset(px, py + handle), lineWidth, StrokeCap.Round)
                        }
                    } else if (ny == 0f || ny == 1f) {
                        if (right - left > handle * 4) {
                            drawLine(brush, Offset(px - handle, py), Offset(px + handle, py), lineWidth, StrokeCap.Round)
                        }
                    }
                } else {
                    // Corners, and any other point without a 0.5 coordinate, get a dot.
                    drawCircle(brush, handle, Offset(px, py))
                }
            }
        }
    }
}
