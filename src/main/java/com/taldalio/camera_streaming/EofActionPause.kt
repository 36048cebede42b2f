package com.taldalio.camera_streaming

import helper.DataClassHelper

/**
 * Pause streaming upon receiving EOF
 */
data class EofActionPause(val tag: Long = DataClassHelper.tag()) : EofAction
