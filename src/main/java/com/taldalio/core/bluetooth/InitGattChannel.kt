/*
 * Producer body for initGatt's command flow: it sends one CommandBlockScope carrying its own
 * producer scope to the collector, then suspends until the channel is closed, logging the serial
 * number.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class InitGattChannel(private val serialNumber: Int) {
    suspend operator fun invoke(scope: ProducerScope<CommandBlock>) {
        scope.send(CommandBlockScope(scope))

        // keep the channel open until it gets closed
        scope.awaitClose {
            d(Tags.Gatt, "await close, gatt callback $serialNumber")
        }
    }
}
