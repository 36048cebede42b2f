/*
 * Collects the wrapper's channel as a flow until the channel closes or collection fails, handing
 * each received gatt to discoverBlockThree. discoverBlockTwo gets the terminal throwable, or null
 * on normal completion.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow

class GattServiceDiscoverDiscoverBlock(
    private val discover: BtDeviceWrapper.GattServiceDiscover,
) {
    suspend fun run(scope: CoroutineScope) {
        val channel = discover.channel.receiveAsFlow()
        val flow =
            channel.onStart {
                // Runs before the first channel element; passing the collector lets it emit values
                // ahead of them.
                scope.discoverBlockOne(discover, this)
            }
        flow
            .onCompletion { throwable -> discover.discoverBlockTwo(throwable) }
            .onEach { gatt ->
                scope.discoverBlockThree(discover, gatt)
            }
            .collect()
    }
}
