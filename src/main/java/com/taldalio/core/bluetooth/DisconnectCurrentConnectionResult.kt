/*
 * Calls onCommandSend once the send result is known, whatever that result is, including null.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

internal suspend fun disconnectCurrentConnectionResult(result: LeCmdResult?, onCommandSend: suspend () -> Unit) {
    when (result) {
        LeCmdResult.Ok -> {
        }

        else -> Unit
    }

    onCommandSend()
}
