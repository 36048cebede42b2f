package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Hands this scope to the dispatcher, then suspends until the channel is closed.
 * */
internal suspend fun ProducerScope<ControllerMessage>.awaitGattClose(serialNumber: Int) {
    // Sent before suspending, because awaitClose blocks here until the scope's receiver closes the
    // channel.
    send(CommandBlockScope(this))

    awaitClose {
        Tags.Gatt v ("await close, gatt callback $serialNumber")
    }
}
