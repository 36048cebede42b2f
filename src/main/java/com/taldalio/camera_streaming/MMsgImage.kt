package com.taldalio.camera_streaming

import B.Z_2

/**
 * Carries one Z_2 value, and equality follows that value's own equals.
 */
internal data class MMsgImage(val image: Z_2) : MMsg
