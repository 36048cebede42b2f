/*
 * Keeps the input size unchanged under the Origin spec and only orders its sides. For example,
 * 1080x2400 gives longEdge 2400 and shortEdge 1080, and equal sides count as not width-long.
 */
package com.taldalio.display_mirror

class DimensionFeatureOrigin(degreeZeroDimensionInfo: DimensionInfo) : DimensionFeature {
    override val degreeZeroDimensionInfo: DimensionInfo = degreeZeroDimensionInfo
    override val resolutionSpec: ResolutionSpecs = ResolutionSpecs.Origin
    override val degreeZeroWidthLongEdge: Boolean = degreeZeroDimensionInfo.width > degreeZeroDimensionInfo.height
    override val longEdge: Int = maxOf(degreeZeroDimensionInfo.width, degreeZeroDimensionInfo.height)
    override val shortEdge: Int = minOf(degreeZeroDimensionInfo.width, degreeZeroDimensionInfo.height)
}
