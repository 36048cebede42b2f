package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * Pool message for one connectKey; onCommandSend is handed a Boolean result.
 */
internal data class DisconnectCurrentConnection(
    val connectKey: ConnectKey,
    val onCommandSend: (Boolean) -> Unit,
) : PoolMsg
