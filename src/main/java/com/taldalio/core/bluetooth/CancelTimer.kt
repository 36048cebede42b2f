/*
 * Cancels any stored timer job and waits for it, clearing the field before the suspending join.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.cancelAndJoin

private suspend fun BtDeviceWrapper.GattServiceDiscover.cancelTimer() {
    timer?.let {
        timer = null
        it.cancelAndJoin()
    }
}
