package com.taldalio.camera_streaming

import androidx.camera.core.ImageProxy

/**
 * Carries one ImageProxy value, and equality follows that value's own equals.
 */
internal data class MMsgImage(val image: ImageProxy) : MMsg
