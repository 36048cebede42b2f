/*
 * For a connect key whose handshake is complete, this records and logs the reported network mode.
 * It then runs the server IP check with the configured port, but only if the stored primary device
 * still has the key's MAC.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.network.NetworkMode

suspend fun CentralHost.checkServerConnectivity(
    connectKey: ConnectKey,
    networkMode: NetworkMode,
    scenario: CheckConnectivityScenario
) {
    if (!isHandshakeComplete(connectKey.macAddress)) {
        return
    }

    lastNetworkTypeInfo = networkMode
    d(
        Tags.HostManager,
        "NetMode: ${networkMode.netMode.javaClass.simpleName}, NetType: ${networkMode.netType.javaClass.simpleName}"
    )

    // Returns silently when no primary device is stored.
    val device = deviceDb.readPrimaryDeviceSync() ?: return

    val deviceMacAddress = device.mac

    if (deviceMacAddress != connectKey.macAddress) {
        d(Tags.HostManager, "device changed, $connectKey")
        return
    }

    commonCheckServerIp(
        connectKey,
        scenario,
        networkMode.netType,
        preferenceUtility.port
    )
}
