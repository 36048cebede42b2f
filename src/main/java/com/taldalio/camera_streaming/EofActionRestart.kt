package com.taldalio.camera_streaming


/**
 * Restart streaming upon receiving EOF
 */
data class EofActionRestart(val tag: Long = nextTag()) : EofAction
