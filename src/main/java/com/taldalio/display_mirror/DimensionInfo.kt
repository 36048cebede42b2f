/*
 * Plain width and height pair, compared by value.
 */
package com.taldalio.display_mirror

data class DimensionInfo(val width: Int, val height: Int)
