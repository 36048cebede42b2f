/*
 * Warns of an unexpected state and reports a primary disconnect only if uuid equals the UUID
 * derived from deviceInfo.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.w
import com.taldalio.devicedb.DeviceInfo
import java.util.UUID

private suspend fun CentralHost.reconnectWithDevice3(uuid: UUID, deviceInfo: DeviceInfo) {
    w(Tags.HostManager, "incorrect state!")

    if (uuid == com.taldalio.devicedb.UUID(deviceInfo)) {
        reportConnectStatusPrimaryDisconnect()
    }
}
