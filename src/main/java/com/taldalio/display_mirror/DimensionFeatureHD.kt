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
     * Fixes the short side at 720 and scales the other to keep the aspect ratio. shortF always
     * ends up at least longF.
     */
    init {
        val longF = 720
        val shortF: Int = if (degreeZeroWidthLongEdge) {
            (longF.toDouble() * degreeZeroDimensionInfo.width / degreeZeroDimensionInfo.height).roundToInt()
        } else {
            (longF.toDouble() * degreeZeroDimensionInfo.height / degreeZeroDimensionInfo.width).roundToInt()
        }
        longEdge = max(longF, shortF)
        shortEdge = min(longF, shortF)

        val width: Int
        val height: Int
        // E.g. 3200x1440 gives 1600x720, and 1440x3200 gives 720x1600.
        if (degreeZeroWidthLongEdge) {
            width = shortF
            height = longF
        } else {
            width = longF
            height = shortF
        }
        this.degreeZeroDimensionInfo = DimensionInfo(width, height)
    }
}
