/*
 * Draws a scanning overlay: either the supplied content, or the underlying node content followed
 * by shaded regions around a centred window and an outline of that window. The window size depends
 * on the style ordinal, and the window sits one third of the way down the leftover height. For
 * example, on a 1000×2000 canvas with style 0, the window is 650×650 at (175, 450). The four
 * regions are then the top strip of height 450, the 175-wide columns left and right, and
 * everything below y = 1100.
 */
package app.camera

import T0.e_2
import drawing.DrawContentScope
import drawing.StrokeStyle
import errors.IllegalBranchException
import geometry.SizeMath
import handlers.ApInfoHandler
import layout.NodeDrawScope
import support.Offsets
import support.Sizes

class ScanFrameDrawer(
    val content: ApInfoHandler?,
    val style: FrameStyle,
    val fillColor: Long,
    val strokeColor: Long,
) : ApInfoHandler {
    override fun invoke(arg: Any?): Any? {
        val drawSpinner = arg as DrawContentScope
        // Custom content replaces the whole overlay, and the node's own content is then not drawn
        // here.
        if (content == null) {
            val scanner = drawSpinner as NodeDrawScope
            scanner.drawContent()
            val style = style
            // Ordinal 0 gives a square window at 65% of canvas width; ordinal 1 gives an 85% wide
            // band at 20% of canvas height. Any other ordinal throws.
            val width = when (style.ordinal) {
                0 -> SizeMath.width(scanner.canvasScope.size()) * 0.65f
                1 -> SizeMath.width(scanner.canvasScope.size()) * 0.85f
                else -> throw IllegalBranchException(0)
            }
            val height = when (style.ordinal) {
                0 -> width
                1 -> SizeMath.height(scanner.canvasScope.size()) * 0.2f
                else -> throw IllegalBranchException(0)
            }
            val extraWidth = SizeMath.width(scanner.canvasScope.size()) - width
            val strokeWidth = 2f
            // Dividing by 3 rather than 2 places the window above centre, with twice as much space
            // below it as above.
            val extraHeight = (SizeMath.height(scanner.canvasScope.size()) - height) / 3
            val stripSize = Sizes.of(SizeMath.width(scanner.canvasScope.size()), extraHeight)
            val radius = 0f
            val offset = 0L
            val contentColor = fillColor
            // shade everything around the scan window
            e_2.A(drawSpinner, contentColor, offset, stripSize, radius, null, 120)
            // The right-hand region starts at the window's right edge and runs to the canvas edge,
            // so its width equals extraWidth / 2.
            val horizontalOffset = (extraWidth / 2) + width
            e_2.A(
                drawSpinner,
                contentColor,
                Offsets.of(horizontalOffset, extraHeight),
                Sizes.of(SizeMath.width(scanner.canvasScope.size()) - horizontalOffset, height),
                0.0f,
                null,
                120
            )
            // The bottom region starts at the window's lower edge, height + extraHeight, and runs
            // to the bottom of the canvas.
            e_2.A(
                drawSpinner,
                contentColor,
                Offsets.of(0.0f, height + extraHeight),
                Sizes.of(
                    SizeMath.width(scanner.canvasScope.size()),
                    SizeMath.height(scanner.canvasScope.size()) - (height + extraHeight)
                ),
                0.0f,
                null,
                120
            )
            // The left-hand region covers only the window's height band, since the top and bottom
            // strips already span the full width.
            e_2.A(
                drawSpinner,
                contentColor,
                Offsets.of(0.0f, extraHeight),
                Sizes.of(extraWidth / 2, height),
                0.0f,
                null,
                120
            )
            // The 2 dp stroke width is converted to pixels for the current density.
            val x = scanner.dpToPx(strokeWidth)
            // outline of the scan window
            e_2.A(
                drawSpinner,
                strokeColor,
                Offsets.of(extraWidth / 2, extraHeight),
                Sizes.of(width, height),
                0.0f,
                StrokeStyle(x, 0.0f, 0, 0, null, 30),
                104
            )
        } else {
            content.invoke(drawSpinner)
        }
        return Unit
    }
}
