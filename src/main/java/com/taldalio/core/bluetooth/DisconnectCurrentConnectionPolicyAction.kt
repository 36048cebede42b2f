/*
 * Decides whether a disconnect-current-connection action has finished, based on each main response
 * code received for the connection key, and logs the key every time.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d

internal suspend fun disconnectCurrentConnectionPolicyAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    key: ConnectKey,
    code: MainResponseCode,
    bs: ByteArray
): ActionPolicy {
    d(Tags.TaskMain, "disconnectCurrentConnection, onMainResponseCode, $key")
    // Only the matching disconnect response completes the action; any other code keeps it waiting.
    return when(code) {
        MainResponseCode.DisconnectCurrentConnectionResponse -> ActionPolicy.Complete
        else -> ActionPolicy.Wait
    }
}
