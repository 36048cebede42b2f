package com.taldalio.camera_streaming

import common.ComposeDialogHelper

/**
 * Source has no default after tag, so omitting tag needs named arguments.
 */
internal data class MMsgResume(
    val tag: Long = ComposeDialogHelper.nextTag(),
    val source: String,
) : MMsg
