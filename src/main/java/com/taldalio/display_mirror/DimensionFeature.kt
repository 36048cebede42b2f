/*
 * Shared shape of a resolution choice: its spec, its edges and its degree-zero size.
 */
package com.taldalio.display_mirror

sealed interface DimensionFeature {
    val resolutionSpec: ResolutionSpecs
    val degreeZeroWidthLongEdge: Boolean
    val longEdge: Int
    val shortEdge: Int
    val degreeZeroDimensionInfo: DimensionInfo
}
