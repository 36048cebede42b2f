/*
 * Holds the resolution spec, encoder format, display parameters and codec name chosen for one
 * mirroring session.
 */
package com.taldalio.display_mirror

import android.media.MediaFormat

data class SessionConfig(
    val specs: ResolutionSpecs,
    val mediaFormat: MediaFormat,
    val displayParameters: DisplayParameters,
    val codecName: String
)
