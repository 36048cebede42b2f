/*
 * Logs the wifi direct connected device check and then hands the action's extend to LeTaskMain to
 * run it.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d

internal suspend fun checkWifiDirectConnectedDeviceAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage
) {
    d(Tags.TaskDispatcher, "check wifi direct connected device action")
    main.checkWifiDirectConnectedDevice(extend)
}
