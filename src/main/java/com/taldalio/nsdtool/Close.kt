package com.taldalio.nsdtool

import util.ComposeDialogHelper

/**
 * Each default instance gets a fresh tag, so two Close() compare unequal.
 */
data class Close(
    override val tag: Long = ComposeDialogHelper.generateTag()
) : OpType
