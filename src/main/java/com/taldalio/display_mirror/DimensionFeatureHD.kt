/*
 * Applies the same scaling as the 1080p feature but pins the short side to 720. This gives an
 * HD-sized box whose long side follows the input's aspect ratio and axis.
 */
package com.taldalio.display_mirror

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class DimensionFeatureHD(degreeZeroDimensionInfo: DimensionInfo) : DimensionFeature {
    override val resolutionSpec: ResolutionSpecs = ResolutionSpecs.HD_720P
    override val degreeZeroWidthLongEdge: Boolean = degreeZeroDimensionInfo.width > degreeZeroDimensionInfo.height
    override val longEdge: Int
    override val shortEdge: Int
    override val degreeZeroDimensionInfo: DimensionInfo

    /**
     * Fixes the short side at 720 and scales the other to keep the aspect ratio. scaledEdge always
     * ends up at least fixedEdge.
     */
    init {
        val fixedEdge = 720
        // A 1080x2400 portrait input takes this branch: 720*2400/1080 = 1600, so the result is
        // 720x1600.
        val scaledEdge: Int = if (degreeZeroWidthLongEdge) {
            (fixedEdge.toDouble() * degreeZeroDimensionInfo.width / degreeZeroDimensionInfo.height).roundToInt()
        } else {
            (fixedEdge.toDouble() * degreeZeroDimensionInfo.height / degreeZeroDimensionInfo.width).roundToInt()
        }
        longEdge = max(fixedEdge, scaledEdge)
        shortEdge = min(fixedEdge, scaledEdge)

        val width: Int
        val height: Int
        if (degreeZeroWidthLongEdge) {
            width = scaledEdge
            height = fixedEdge
        } else {
            width = fixedEdge
            height = scaledEdge
        }
        // A landscape 2400x1080 input lands at 1600x720, with the long side still horizontal.
        this.degreeZeroDimensionInfo = DimensionInfo(width, height)
    }
}
