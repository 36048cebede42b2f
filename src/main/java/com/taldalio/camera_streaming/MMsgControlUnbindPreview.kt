package com.taldalio.camera_streaming


/**
 * The default tag is computed again by nextTag() for each message built without one.
 */
internal data class MMsgControlUnbindPreview(val tag: Long = nextTag()) : MMsg
