package com.taldalio.camera_streaming

import common.ComposeDialogHelper

/**
 * As with MMsgPause, omitting tag calls nextTag() again per instance.
 */
internal data class MMsgSwitchCamera(
    val tag: Long = ComposeDialogHelper.nextTag(),
) : MMsg
