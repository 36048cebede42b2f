package com.taldalio.camera_streaming

import X3.L_2

/**
 * The default tag is computed again by L_2.e() for each message built without one.
 */
internal data class MMsgControlUnbindPreview(val tag: Long = L_2.e()) : MMsg
