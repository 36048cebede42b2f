package com.taldalio.camera_streaming

/**
 * Switch camera upon receiving EOF
 */
data class EofActionSwitchCamera(val lensFacing: Int) : EofAction
