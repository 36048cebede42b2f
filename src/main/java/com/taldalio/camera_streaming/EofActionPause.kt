package com.taldalio.camera_streaming


/**
 * Pause streaming upon receiving EOF
 */
data class EofActionPause(val tag: Long = nextTag()) : EofAction
