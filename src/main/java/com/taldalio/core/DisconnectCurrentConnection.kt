package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * Pool message for one connectKey; onCommandSend runs once the command is sent.
 */
internal data class DisconnectCurrentConnection(
    val connectKey: ConnectKey,
    val onCommandSend: suspend () -> Unit,
) : PoolMsg
