/*
 * Draws the scanner overlay: a translucent mask over the whole canvas with a rounded square window
 * cut out, plus four corner brackets stroked around that window. All sizes are derived from the
 * canvas's shorter side. scaledSp provides text sizes that ignore the user's font scale.
 */
package com.taldalio.scanhelper

import R0.s_2
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Preview()
@Composable
fun OverlayMaskPreview() {
    Scaffold { innerPadding ->
        Canvas(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            overlayMask()
        }
    }
}


fun DrawScope.overlayMask(alpha: Int = 100) {

    val width = this.size.width
    val height = this.size.height
    val min = minOf(width, height)

    val ratio = 8

    // The window side is three quarters of the shorter side: for a 1080×1920 canvas, 1080 -
    // 1080/8*2 = 810. With the centre 20 px below the middle, this gives left 135, top 575, right
    // 945, bottom 1385.
    val radius = min - min / ratio * 2f

    val centerX = width / 2.0f
    val centerY = height / 2.0f + 20f

    val quarterRadius = radius / ratio
    val halfCornerRadius = quarterRadius / 2.0f
    val halfRadius = radius / 2.0f
    // padding 12, need re calculate the corner radius.
    val paddingRadius = 12.0f / 2.0f
    // The bracket arcs have radius halfCornerRadius (50.625 for an 810 window) under a 12 px
    // stroke centred on the edge. Insetting the hole by 6 px and reducing its radius by the same 6
    // px (to 44.625) aligns it with the stroke's inner edge.
    val quarterPaddingRadius = halfCornerRadius - paddingRadius

    val left = centerX - halfRadius
    val top = centerY - halfRadius
    val right = centerX + halfRadius
    val bottom = centerY + halfRadius

    // overlay background with the scan window cut out
    val path = Path().apply {
        // Under EvenOdd, points inside both the rounded rect and the canvas rect are left
        // unfilled, which cuts the window out of the mask.
        this.fillType = PathFillType.EvenOdd

        addRoundRect(
            RoundRect(
                left + paddingRadius,
                top + paddingRadius,
                right - paddingRadius,
                bottom - paddingRadius,
                CornerRadius(quarterPaddingRadius, quarterPaddingRadius)
            )
        )
        addRect(Rect(Offset.Zero, this@overlayMask.size))
    }

    // alpha is on a 0–255 scale, so the default of 100 gives about 0.39 opacity.
    drawPath(
        path,
        s_2.c,
        alpha = alpha / 255f
    )

    // overlay edge stroke
    val edge = Path().apply {
        // Each bracket begins with moveTo, so the four corners stay separate; each arc's
        // quarterRadius square meets its straight segments without a gap.
        moveTo(left, top + quarterRadius)
        lineTo(left, top + halfCornerRadius)
        arcTo(Rect(left, top, left + quarterRadius, top + quarterRadius), 180f, 90f, false)
        lineTo(left + quarterRadius, top)
        moveTo(right - quarterRadius, top)
        lineTo(right - halfCornerRadius, top)
        arcTo(Rect(right - quarterRadius, top, right, top + quarterRadius), 270f, 90f, false)
        lineTo(right, top + quarterRadius)
        moveTo(right, bottom - quarterRadius)
        arcTo(Rect(right - quarterRadius, bottom - quarterRadius, right, bottom), 0f, 90f, false)
        lineTo(right - quarterRadius, bottom)
        moveTo(left + quarterRadius, bottom)
        lineTo(left + halfCornerRadius, bottom)
        arcTo(Rect(left, bottom - quarterRadius, left + quarterRadius, bottom), 90f, 90f, false)
        lineTo(left, bottom - quarterRadius)
    }

    drawPath(
        edge,
        s_2.e,
        style = Stroke(
            width = 12f
        )
    )
}

@Composable
fun scaledSp(value: Int): TextUnit {
    // Dividing by fontScale cancels the scaling that sp applies: at font scale 1.5, a value of 15
    // becomes 10.sp and renders like 15.sp at scale 1.0.
    return (value / LocalDensity.current.fontScale).sp
}
