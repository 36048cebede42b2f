/*
 * Decides when a pending temperature read is done: both the normal response and the busy reply
 * pass the raw bytes to callback and complete the action.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey

internal suspend fun internalCheckWifiDirectConnectedDevicePolicy(key: ConnectKey, code: MainResponseCode, bytes: ByteArray, callback: (ByteArray) -> Unit): ActionPolicy {
    // Every other code leaves the action waiting, and callback is not called.
    return when (code) {
        MainResponseCode.ReadTempResponse -> {
            callback(bytes)
            ActionPolicy.Complete
        }
        MainResponseCode.ReadTempBusy -> {
            callback(bytes)
            ActionPolicy.Complete
        }
        else -> ActionPolicy.Wait
    }
}
