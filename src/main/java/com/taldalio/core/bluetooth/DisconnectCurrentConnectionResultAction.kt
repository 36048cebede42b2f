/*
 * Runs the caller's onCommandSend callback once the disconnect command returns its result.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

internal suspend fun disconnectCurrentConnectionResultAction(
    result: LeCmdResult,
    onCommandSend: suspend () -> Unit
) {
    onCommandSend.invoke()
}
