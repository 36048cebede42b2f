/*
 * Suspending step that just delegates to the receiver's discover() function.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope

internal suspend fun BtDeviceWrapper.GattServiceDiscover.gattServiceDiscoverStep(
    scope: CoroutineScope,
) {
    discover()
}
