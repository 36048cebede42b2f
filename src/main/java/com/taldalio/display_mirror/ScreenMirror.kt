/*
 * Declares how a screen mirror builds a MediaFormat from source size, bit rate, frame rate and
 * dimension feature.
 */
package com.taldalio.display_mirror

import android.media.MediaFormat

interface ScreenMirror {
    fun loadMediaFormat(
        type: String,
        sourceWidth: Int,
        sourceHeight: Int,
        bitRate: Int,
        frameRate: Int,
        dimensionFeature: DimensionFeature
    ): MediaFormat?
}
