/*
 * Finishes a handshake by storing the server name, resetting the probe counter, sending the
 * initial battery level, stopping the scan check and giving the access token to this connection's
 * net helper. It then branches on scenario. A pair makes this device primary and reports the
 * result, while a reconnect keeps or releases the helper depending on primary status. Finally it
 * refreshes the UI lists as connected.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.core.toTagWithName
import com.taldalio.log_utils.LogFilter
import timber.log.Timber

/**
 * 处理握手完成逻辑，并同步底层状态与 UI。
 */
internal suspend fun CentralHost.handshakeCompleteSteps(
    connectKey: ConnectKey,
    accessToken: String,
    deviceName: String,
    serverName: String,
    connectionProperty: ConnectionProperty
) {
    Tags.HostManager.d(
        "onHandshakeComplete, [${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}], " +
            "$deviceName, $serverName, $connectionProperty"
    )
    preferenceUtility.setPcName(serverName)
    probeCounter = 0
    sendInitBatteryLevel(connectKey)
    uiStateModel.updateStartScanCheck(false)

    val netHelper = netHelperPool.netHelper(connectKey)
    // If the pool has no helper for this key, no token is set.
    netHelper?.configAccessToken(accessToken)

    when (connectionProperty.scenario) {
        ConnectionScenario.Pair -> {
            p2pControl.sendWifiDirectDisconnectRequestToPc()
            netModeHelper.updateHost(connectKey)
            // Bond flags are cleared before this address is set as primary.
            deviceDb.clearDeviceBondFlags(connectKey.macAddress)
            deviceDb.setPrimaryDeviceSync(connectKey.macAddress)

            // If the primary record reads back null, the function returns here, skipping the pair
            // reports, the database check and the final UI refresh.
            val pairDevice = deviceDb.readPrimaryDeviceSync() ?: return
            removeOldDevice(deviceName, serverName, pairDevice)

            reportConnectStatusPrimaryConnect()
            preferenceUtility.setExtraDeviceFlag(false)
            reportPairConnectResult(PairResponse.Ok, pairDevice)
            checkAndClearDeviceDb()
        }

        ConnectionScenario.Reconnect -> {
            val isPrimary = isPrimaryDevice(connectKey.macAddress)
            Tags.HostManager.d(
                "[${LogFilter.hideMac("$connectKey")}] is primary $isPrimary"
            )
            if (isPrimary) {
                reportConnectStatusPrimaryConnect()
                netModeHelper.updateHost(connectKey)
            } else {
                // A non-primary reconnect releases the helper that just received the token.
                netHelperPool.releaseNetHelper(connectKey)
            }
        }
    }

    val recordData = deviceDb.readDeviceInfoListSync()
    val model = uiStateModel
    Timber.tag("UISteps@!").d("PairedRecord")
    updateDeviceList(model, recordData)
    // The state is fixed to true because a completed handshake means connected.
    updateConnectDeviceList(
        uiStateModel = model,
        recordData = recordData,
        previousConnectedDevices = _connectDeviceList,
        connectState = true
    )
}
