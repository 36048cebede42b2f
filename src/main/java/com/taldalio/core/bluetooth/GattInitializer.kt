/*
 * Reads command blocks from the given channel and passes each one in turn to handleGattBlock,
 * forwarding the connection arguments unchanged.
 */
package com.taldalio.core.bluetooth

import F2.W0_2
import F2.X0_2
import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import w6.u_2
import x6.c0_2
import x6.k
import x6.t_2
import y6.x_2

internal suspend fun BtDeviceWrapper.collectGattBlocks(
    channel: k,
    deferred: CompletableDeferred<u_2>,
    serialNumber: Int,
    context: Context,
    useAutoConnect: Boolean,
    property: ConnectionProperty
) {
    val blocks = c0_2.h(channel)
    // every command block read from the channel is handled in order
    val action: suspend (CommandBlock) -> Unit = { block ->
        handleGattBlock(block, deferred, serialNumber, context, useAutoConnect, property)
    }
    // The block flow is combined with gattChannelStep and gattDeferredStep before it is collected
    // with the handler action.
    t_2(X0_2(gattChannelStep(), blocks), gattDeferredStep(deferred))
        .collect(W0_2(x_2.e, action, 2))
}
