package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * this message reports a socket state change
 *
 * @property state the reported socket state
 * @property onCommandSend the callback invoked when the command is sent
 */
data class SocketStateReport(
    val connectKey: ConnectKey, val state: Int, val onCommandSend: suspend () -> Unit
) : PoolMsg
