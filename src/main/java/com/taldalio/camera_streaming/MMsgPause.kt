package com.taldalio.camera_streaming

import common.ComposeDialogHelper

/**
 * An omitted tag calls nextTag() anew for each constructed instance, not once.
 */
internal data class MMsgPause(
    val tag: Long = ComposeDialogHelper.nextTag(),
) : MMsg
