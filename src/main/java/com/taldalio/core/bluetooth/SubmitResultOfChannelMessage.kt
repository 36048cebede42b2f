package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

/**
 * Class of object for Message reason to submit its result.
 */
data class SubmitResultOfChannelMessage(
    val command: MessageTaskLeCommand,
    val result: LeCmdResult
)
