/*
 * Turns an AP-mode response code into an action policy: both temperature replies finish the action
 * and may pass the data to the hotspot callback, while any other code keeps waiting.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey

suspend fun apModeResponseAction(
    key: ConnectKey,
    responseCode: MainResponseCode,
    data: ByteArray,
    hotSpotCallback: (ByteArray) -> Unit,
) = when (responseCode) {
    MainResponseCode.ReadTempResponse -> {
        // A reply shorter than three bytes or with another second byte still completes the action,
        // just without the callback.
        if (data.size >= 3 && data[1] == 16.toByte()) {
            hotSpotCallback(data)
        }
        ActionPolicy.Complete
    }

    MainResponseCode.ReadTempBusy -> {
        hotSpotCallback(data)
        ActionPolicy.Complete
    }

    else -> ActionPolicy.Wait
}
