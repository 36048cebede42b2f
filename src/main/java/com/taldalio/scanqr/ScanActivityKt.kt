/*
 * Draws a scanner overlay on a Compose canvas: a translucent mask with a rounded-square hole, then
 * white corner brackets along the hole's edge. Every shape is derived from the canvas size, and
 * the alpha argument sets how strongly the area outside the hole is faded. The preview shows one
 * overlay at alpha 220 beside one at the default, and scaledSp gives text sizes that ignore the
 * user's font scale.
 */
package com.taldalio.scanqr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kotlin.math.min

@Composable
fun OverlayMaskPreview() {
    Scaffold { _ ->
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Canvas(modifier = Modifier.weight(1f)) {
                overlayMask(220)
            }
            Canvas(modifier = Modifier.weight(1f)) {
                overlayMask()
            }
        }
    }
}

fun DrawScope.overlayMask(alpha: Int = 100) {
    val width = size.width
    val height = size.height
    val minSide = min(width, height)
    // Square scan frame, centred slightly below the middle
    val frameSize = minSide - minSide / 8 * 2
    val centerX = width / 2
    val centerY = height / 2 + 20
    val cornerLength = frameSize / 8
    val cornerRadius = cornerLength / 2
    val left = centerX - frameSize / 2
    val top = centerY - frameSize / 2
    val right = centerX + frameSize / 2
    val bottom = centerY + frameSize / 2
    val strokeWidth = 12f
    // Inset by half the stroke so the hole meets the inner edge of the bracket stroke, which is
    // centred on left and top; the radius shrinks by the same 6 to stay concentric.
    val innerRoundRect = RoundRect(
        left = left + strokeWidth / 2,
        top = top + strokeWidth / 2,
        right = right - strokeWidth / 2,
        bottom = bottom - strokeWidth / 2,
        cornerRadius = CornerRadius(cornerRadius - strokeWidth / 2),
    )
    // Even-odd fill leaves the scan frame uncovered
    val maskPath = Path().apply {
        fillType = PathFillType.EvenOdd
        addRoundRect(innerRoundRect)
        addRect(Rect(Offset.Zero, size))
    }
    // DstIn multiplies what is already drawn under the covered area by alpha / 255, so the default
    // 100 keeps about 39 percent of it.
    drawPath(
        path = maskPath,
        color = Color.Black,
        alpha = alpha.toFloat() / 255,
        blendMode = BlendMode.DstIn,
    )
    // There is one subpath per corner: a straight piece, a quarter arc whose cornerLength-square
    // box gives radius cornerRadius, then a second piece. arcTo with false joins the arc to the
    // current point, which supplies the first straight piece on the bottom right.
    val bracketPath = Path().apply {
        moveTo(left, top + cornerLength)
        lineTo(left, top + cornerRadius)

        arcTo(Rect(left, top, left + cornerLength, top + cornerLength), 180f, 90f, false)
        lineTo(left + cornerLength, top)
        moveTo(right - cornerLength, top)
        lineTo(right - cornerRadius, top)

        arcTo(Rect(right - cornerLength, top, right, top + cornerLength), 270f, 90f, false)
        lineTo(right, top + cornerLength)
        moveTo(right, bottom - cornerLength)

        arcTo(Rect(right - cornerLength, bottom - cornerLength, right, bottom), 0f, 90f, false)
        lineTo(right - cornerLength, bottom)
        moveTo(left + cornerLength, bottom)
        lineTo(left + cornerRadius, bottom)

        arcTo(Rect(left, bottom - cornerLength, left + cornerLength, bottom), 90f, 90f, false)
        lineTo(left, bottom - cornerLength)
    }
    drawPath(
        bracketPath,
        style = Stroke(
            width = strokeWidth,
        ),
        color = Color.White,
        blendMode = BlendMode.Overlay,
    )
}

@Composable
fun scaledSp(value: Int): TextUnit {
    // Dividing out fontScale keeps the size fixed: at fontScale 1.3, 16 becomes about 12.3 sp,
    // which renders like 16 sp at scale 1.
    return (value.toFloat() / LocalDensity.current.fontScale).sp
}
