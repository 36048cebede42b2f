/*
 * Schedules a server connectivity check on the device scheduler. When the action runs, it
 * re-checks the handshake and stores the network mode. It then runs the check only if the key's
 * MAC still matches the primary device, using the current network type and the configured port.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.network.NetworkMode

suspend fun CentralHost.notifyCheckServerAction(
    connectKey: ConnectKey,
    networkModeInfo: NetworkMode,
    scenario: CheckConnectivityScenario,
) {
    deviceScheduler.runActionAsync("notifyCheckServer") {
        // These checks are made when the scheduled action executes, not at call time, so a
        // disconnect or a device switch in between drops the check.
        if (!isHandshakeComplete(connectKey.macAddress)) return@runActionAsync
        // This is stored before the primary-device checks, so the latest network info is kept even
        // when the check itself is skipped.
        lastNetworkTypeInfo = networkModeInfo
        d(Tags.HostManager, "NetMode: ${networkModeInfo.netMode::class.java.simpleName}, NetType: ${networkModeInfo.netType::class.java.simpleName}")
        val device = deviceDb.readPrimaryDeviceSync() ?: return@runActionAsync
        val mac = device.mac
        if (mac != connectKey.macAddress) {
            d(Tags.HostManager, "device changed, $connectKey")
            return@runActionAsync
        }

        commonCheckServerIp(
            connectKey = connectKey,
            reportTimerName = scenario,
            mode = networkModeInfo.netType,
            port = preferenceUtility.port,
        )
    }
}
