/*
 * Records new ports in preferences, then asks the control channel to re-check server IP
 * reachability for the key using its current network type, suspending until that check completes.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.CheckConnectivityScenario
import kotlinx.coroutines.CompletableDeferred

/**
 * [CentralHost.onNetworkChange]
 */
internal suspend fun CentralHost.onNetworkChange(port: Int, extendPort: Int, connectKey: ConnectKey) {
    preferenceUtility.setPort(port)
    preferenceUtility.setExtendPort(extendPort)
    val netMode = netModeHelper.queryNetworkMode(connectKey)
    // With no control channel, the ports are saved but no check is sent.
    val channel = controlChannel ?: return
    // Completed by the control channel once the check has been handled.
    val deferred = CompletableDeferred<Boolean>()
    channel.send(
        CmmCheckServerIp(
            connectKey,
            CheckConnectivityScenario.ServerIpChange,
            netMode.netType,
            port,
            deferred
        )
    )
    deferred.await()
}
