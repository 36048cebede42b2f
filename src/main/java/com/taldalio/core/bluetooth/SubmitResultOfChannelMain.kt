package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

/**
 * Class of object for Main reason to submit its result.
 */
data class SubmitResultOfChannelMain(
    val command: MainTaskLeCommand,
    val result: LeCmdResult
)
