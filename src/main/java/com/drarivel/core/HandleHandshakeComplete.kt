/*
 * Completes a handshake. It saves the server name, resets the probe counter, sends the initial
 * battery level, clears the scan-check UI state and passes the access token to this connection's
 * net helper. It then branches on the connection scenario. On reconnect, a primary device becomes
 * the network host and any other device loses its net helper. On pair, this device becomes the
 * primary, the pair result is reported and the database is checked. Both paths end by refreshing
 * the UI device lists from the database.
 */
package com.drarivel.core

import registry.e_2
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.toTagWithName
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.log_utils.LogFilter

suspend fun handleHandshakeComplete(
    host: CentralHost,
    connectKey: ConnectKey,
    accessToken: String,
    deviceName: String,
    serverName: String,
    connectionProperty: ConnectionProperty,
) {
    d(
        Tags.HostManager,
        "onHandshakeComplete, [${LogFilter.hideMac(connectKey.toTagWithName(host.infoPool))}], $deviceName, $serverName, $connectionProperty"
    )
    host.preferenceUtility.pcName = serverName
    host.probeCounter = 0
    host.sendInitBatteryLevel(connectKey)
    host.uiStateModel.updateStartScanCheck(false)

    // If no net helper exists for this key, the safe call skips it and the token is not stored
    // anywhere.
    host.netHelperPool.netHelper(connectKey)?.configAccessToken(accessToken)

    when (connectionProperty.scenario) {
        ConnectionScenario.Reconnect -> {
            val isPrimary = host.isPrimaryDevice(connectKey.macAddress)
            d(Tags.HostManager, "[${LogFilter.hideMac(connectKey.toString())}] is primary $isPrimary")
            // Only the primary device keeps its net helper and is set as the net-mode host; a
            // non-primary reconnect has its helper released.
            if (isPrimary) {
                host.reportConnectStatusPrimaryConnect()
                host.netModeHelper.updateHost(connectKey)
            } else {
                host.netHelperPool.releaseNetHelper(connectKey)
            }
        }

        ConnectionScenario.Pair -> {
            host.p2pControl.sendWifiDirectDisconnectRequestToPc()
            host.netModeHelper.updateHost(connectKey)
            // Bond flags are cleared before the device is set as primary, so the new primary does
            // not keep flags from an earlier bond.
            host.deviceDb.clearDeviceBondFlags(connectKey.macAddress)
            host.deviceDb.setPrimaryDeviceSync(connectKey.macAddress)
            // If no primary record can be read back, the function returns here and skips the pair
            // report and the device-list refresh below.
            val record = host.deviceDb.readPrimaryDeviceSync() ?: return
            host.removeOldDevice(deviceName, serverName, record)
            host.reportConnectStatusPrimaryConnect()
            host.preferenceUtility.setExtraDeviceFlag(false)
            host.reportPairConnectResult(PairResponse.Ok, record)
            host.checkAndClearDeviceDb()
        }
    }

    // Both scenarios reach this point unless the pair branch returned early; the same list updates
    // both the device list and the connect list.
    val pairedDeviceList = host.deviceDb.readDeviceInfoListSync()
    val tree = e_2.a
    tree.c("UISteps@!")
    tree.d("PairedRecord")
    host.uiStateModel.updateDeviceList(pairedDeviceList)
    host.uiStateModel.updateConnectDeviceList(
        pairedDeviceList, host._connectDeviceList, true
    )
}
