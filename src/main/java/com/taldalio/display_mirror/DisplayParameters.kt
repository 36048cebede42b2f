/*
 * Groups two DimensionInfo values and a dpi figure into one immutable value.
 */
package com.taldalio.display_mirror

data class DisplayParameters(
    val degreeZeroDimensionInfo: DimensionInfo,
    val degreeZeroAlignmentDimensionInfo: DimensionInfo,
    val dpi: Int, // dots-per-inch
)
