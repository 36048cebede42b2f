/*
 * Turns each main response code received during a disconnect into an action policy, and the action
 * completes only on the disconnect response.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d

internal fun disconnectCurrentConnectionPolicy(key: ConnectKey, code: MainResponseCode, bytes: ByteArray): ActionPolicy {
    d(Tags.TaskMain, "disconnectCurrentConnection, onMainResponseCode, $key")
    return when (code) {
        // Any other response code leaves the action waiting for more responses.
        MainResponseCode.DisconnectCurrentConnectionResponse -> ActionPolicy.Complete
        else -> ActionPolicy.Wait
    }
}
