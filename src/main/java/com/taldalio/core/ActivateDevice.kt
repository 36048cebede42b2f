/*
 * A PoolMsg pairing a connect key and activation state with a send callback.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.message.ActivateState

data class ActivateDevice(
    val connectKey: ConnectKey,
    val active: ActivateState,
    val onCommandSend: suspend () -> Unit,
) : PoolMsg
