/*
 * Logs a warning on every call, then reports a primary disconnect through the host only when the
 * given UUID equals the one deviceInfo.UUID() returns.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.w
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.UUID
import java.util.UUID

class CentralHostReconnectWithDeviceUuidCheck(private val deviceInfo: DeviceInfo, private val host: CentralHost) {
    suspend fun check(newUUID: UUID) {
        w(Tags.HostManager, "incorrect state!")
        if (newUUID == deviceInfo.UUID()) {
            host.reportConnectStatusPrimaryDisconnect()
        }
    }
}
