package com.taldalio.camera_streaming

import helper.DataClassHelper

/**
 * Restart streaming upon receiving EOF
 */
data class EofActionRestart(val tag: Long = DataClassHelper.tag()) : EofAction
