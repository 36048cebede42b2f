/*
 * Public control message pairing a command with its SendCmdResult.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.SendCmdResult

data class SubmitResultOfChannelControlMessage(
    val command: CommandPackData,
    val result: SendCmdResult
) : CommonControl
