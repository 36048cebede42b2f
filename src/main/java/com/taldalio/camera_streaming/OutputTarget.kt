/*
 * Pairs a Surface with a width and a height.
 */
package com.taldalio.camera_streaming

import android.view.Surface

data class OutputTarget(val width: Int,
                        val height: Int,
                        val surface: Surface
)
