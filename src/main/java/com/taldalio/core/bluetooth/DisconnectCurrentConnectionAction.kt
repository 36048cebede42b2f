/*
 * Asks main to disconnect the connection for macAddress; once that command's result arrives, the
 * result action runs onCommandSend.
 */
package com.taldalio.core.bluetooth

internal suspend fun disconnectCurrentConnectionAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    macAddress: String,
    onCommandSend: suspend () -> Unit,
) {
    main.disconnectCurrentConnection(extend, macAddress) { result ->
        disconnectCurrentConnectionResultAction(result, onCommandSend)
    }
}
