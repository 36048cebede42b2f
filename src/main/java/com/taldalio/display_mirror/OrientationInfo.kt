/*
 * Pairs a DisplayLayout with an integer screen width offset, package-internal.
 */
package com.taldalio.display_mirror

internal data class OrientationInfo(
    val layout: DisplayLayout,
    val screenWidthOffset: Int,
)
