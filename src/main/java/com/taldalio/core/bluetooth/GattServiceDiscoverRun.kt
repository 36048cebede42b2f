/*
 * Runs a service-discovery step by calling discover() on the wrapped GattServiceDiscover.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope

class GattServiceDiscoverRun(
    private val serviceDiscover: BtDeviceWrapper.GattServiceDiscover,
) {
    suspend fun run(scope: CoroutineScope) {
        serviceDiscover.discover()
    }
}
