/*
 * Maps a reply code to an action policy: either read-temp code hands the raw bytes to the callback
 * and completes, and any other code keeps waiting.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey

internal suspend fun checkWifiDirectConnectedDeviceComplete(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    key: ConnectKey,
    code: MainResponseCode,
    bs: ByteArray,
    callback: (ByteArray) -> Unit
): ActionPolicy {
    return when (code) {
        MainResponseCode.ReadTempResponse -> {
            val length = bs.size
            callback(bs)
            ActionPolicy.Complete
        }
        // A busy reply also completes the action, with the same bytes passed on.
        MainResponseCode.ReadTempBusy -> {
            callback(bs)
            ActionPolicy.Complete
        }
        else -> ActionPolicy.Wait
    }
}
