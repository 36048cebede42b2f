/*
 * Private, file-only CommonControl pairing a CommandPackData with its SendCmdResult.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.SendCmdResult

private data class OnChannelControlMessageSubmitResult(
    val command: CommandPackData,
    val result: SendCmdResult
) : CommonControl
