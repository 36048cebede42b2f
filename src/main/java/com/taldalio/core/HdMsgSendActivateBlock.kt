/*
 * Logs the activation state, then wraps the trailing callback and the channel in an
 * HdMsgTrailingBlock and sends it into that same channel.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.message.ActivateState
import kotlinx.coroutines.channels.SendChannel
import timber.log.Timber

internal suspend fun hdMsgSendActivateBlock(
    active: ActivateState,
    scope: SendChannel<HdMsg>,
    trailing: suspend () -> Unit
) {
    Timber.tag("hd")
    Timber.d("activeDevice sent: $active")

    val newScoped = HdMsgTrailingBlock(scope, trailing)
    // The state is only logged, and send suspends while the channel cannot accept the message.
    scope.send(newScoped)
}
