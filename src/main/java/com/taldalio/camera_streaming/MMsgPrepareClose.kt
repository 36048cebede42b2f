package com.taldalio.camera_streaming

import common.ComposeDialogHelper

/**
 * The tag default runs per construction; copy() keeps the existing tag instead.
 */
internal data class MMsgPrepareClose(
    val tag: Long = ComposeDialogHelper.nextTag(),
) : MMsg
