package com.taldalio.scanhelper

import helper.ComposeDialogHelper

/**
 * The tag takes part in equality, so otherwise identical instances differ when their tags do.
 */
internal data class ScanControlAdapterOff(val tag: Long = ComposeDialogHelper.newTag()): ScanControl
