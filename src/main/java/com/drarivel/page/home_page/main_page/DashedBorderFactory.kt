/*
 * Builds a Compose modifier that draws a dashed rounded-rectangle outline behind the content it
 * wraps. Invoking the factory converts the Dp stroke width and corner radius to pixels using the
 * current density. It then remembers a cache-draw lambda keyed on those pixel values and the
 * color, and passes it to drawWithCache. That lambda registers an onDrawBehind block, which
 * strokes a round rect over the full draw size.
 */
package com.drarivel.page.home_page.main_page

import android.graphics.DashPathEffect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

internal class DashedBorderFactory(
    private val color: Color,
    private val strokeWidth: Dp,
    private val cornerRadiusDp: Dp,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val density = LocalDensity.current
        val strokeWidthPx = with(density) { strokeWidth.toPx() }
        val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }
        // Because the remember keys are pixel values, a density change produces a new lambda, and
        // drawWithCache rebuilds its drawing; unchanged inputs reuse the old one.
        val drawBehind: CacheDrawScope.() -> DrawResult = remember(strokeWidthPx, cornerRadiusPx, color) {
            { buildDashedBorderDrawing(strokeWidthPx, cornerRadiusPx, color, this) }
        }
        return modifier.drawWithCache(drawBehind)
    }

    companion object {
        // Draws a dashed rounded rectangle outline over the whole draw area.
        private fun drawDashedBorder(strokeWidth: Float, cornerRadius: Float, color: Color, onDrawWithContent: DrawScope) {
            // Dash and gap are fixed pixel lengths rather than dp, so the pattern of 10 px on and
            // 10 px off, starting at phase 0, does not scale with density.
            val dashLength = 10f
            val gapLength = 10f
            val pathEffect = DashPathEffect(floatArrayOf(dashLength, gapLength), 0f).asComposePathEffect()
            val stroke = Stroke(width = strokeWidth, pathEffect = pathEffect)
            // The stroke is centred on the rectangle edge, so with Offset.Zero and the full size,
            // half of the stroke width lies outside the bounds.
            onDrawWithContent.drawRoundRect(
                color = color,
                topLeft = Offset.Zero,
                size = onDrawWithContent.size,
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                style = stroke)
        }

        private fun buildDashedBorderDrawing(strokeWidth: Float, cornerRadius: Float, color: Color, onDrawWithContent: CacheDrawScope): DrawResult {
            // onDrawBehind paints before the modified content, so that content draws on top of the
            // border.
            return onDrawWithContent.onDrawBehind {
                drawDashedBorder(strokeWidth, cornerRadius, color, this)
            }
        }
    }
}
