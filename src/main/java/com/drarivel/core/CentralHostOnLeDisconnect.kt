/*
 * Handles an LE disconnect for one connection. It first tears down that connection's net mode and
 * net helper. If the device is the primary one, it also reports the disconnect, turns off the
 * start-scan check and leaves the network. For a connection opened in the Pair scenario, a stored
 * record with the proprietary bond flag has its bond released and its record deleted, and a failed
 * pair is reported. Reconnect disconnects need nothing more.
 */
package com.drarivel.core

import com.taldalio.common.BleUtility
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.core.toTagWithName
import com.taldalio.devicedb.BondDeviceFlags
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.isBondFlagSet

suspend fun CentralHost.onLeDisconnect(
    connectKey: ConnectKey,
    connectionProperty: ConnectionProperty,
    info: DisconnectInfo
) {
    val mac = connectKey.macAddress
    val tag = connectKey.toTagWithName(infoPool)

    d(Tags.HostManager, "[$tag] onLeDisconnect, $connectionProperty, ${BleUtility.dumpGattStatus(info.status)}")

    // This cleanup runs before the primary check, so every disconnected device loses its net mode
    // and helper, primary or not.
    unloadNetMode(connectKey)
    netHelperPool.releaseNetHelper(connectKey)
    val isPrimary = isPrimaryDevice(mac)
    if (isPrimary) {
        reportConnectStatusPrimaryDisconnect()
        uiStateModel.updateStartScanCheck(false)
        // Stop network
        netModeHelper.leaveNetwork()
    }

    d(Tags.HostManager, "scenario ${connectionProperty.scenario}, $isPrimary")
    when (connectionProperty.scenario) {
        ConnectionScenario.Pair -> {
            // Without a stored record for this MAC there is nothing to unbond or delete, so the
            // function ends here.
            val deviceInfo = deviceDb.readDeviceInfoListSync().find {
                it.mac == mac
            } ?: return
            val isPairProcess = !isBondFlagSet(deviceInfo, BondDeviceFlags.Proprietary)
            d(Tags.HostManager, "disconnect with pair connection complete: $isPairProcess")
            // Only a device still flagged as proprietary bond is unbonded and removed
            if (isPairProcess) return
            // Order matters for listeners: the bond is released, then the record is removed by its
            // UUID, and only then is Fail reported.
            removeBondHelper.releaseBond(mac)
            deviceDb.removeRecord(deviceInfo.UUID())
            reportPairConnectResult(PairResponse.Fail)
        }
        ConnectionScenario.Reconnect -> {}
    }
}
