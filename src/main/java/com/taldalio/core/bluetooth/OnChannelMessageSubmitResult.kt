package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

/**
 * Message is submit done for messages channel.
 *
 * @property command CommandPackData
 * @property result LeCmdResult
 */
data class OnChannelMessageSubmitResult(val command: CommandPackData, val result: LeCmdResult) : MessageControl
