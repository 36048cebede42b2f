/*
 * Applies one ACL transition for a Bluetooth device to the shared CentralHost state. On connect it
 * loads the stored record and adds the MAC to aclRecordList. Unless the Proprietary bond flag is
 * set, it then gets or creates a pooled device, starts a reconnect-scenario connection and
 * refreshes the UI. On disconnect it zeroes the stored connect state, drops the MAC from
 * aclRecordList and _connectDeviceList, tells the pool, reactivates another stored primary device
 * if needed and refreshes the UI. When no stored devices remain, it also launches the empty-list
 * action. A disconnect request is only logged.
 */
package com.drarivel.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.AclState
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.i
import com.taldalio.common.macAddressToUuid
import com.taldalio.core.CreateType
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.devicedb.BondDeviceFlags
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.isBondFlagSet
import com.taldalio.devicedb.isPrimary
import com.taldalio.log_utils.LogFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class CentralHostNotifyAclChangedDevice(
    private val aclState: AclState,
    private val host: CentralHost,
    private val device: BluetoothDevice
) {

    suspend operator fun invoke() {
        when (aclState) {
            AclState.AclConnect -> connect()
            AclState.AclDisconnect -> {
                // This write happens before disconnect(), so the device list that disconnect()
                // reads for the UI is read after the reset.
                host.deviceDb.updateConnectState(device.address, 0)
                disconnect()
            }
            AclState.AclDisconnectRequest -> d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] ACTION_ACL_DISCONNECT_REQUESTED")
        }
    }

    private suspend fun connect() {
        val info = host.deviceDb.loadDeviceSync(device.address).firstOrNull()
        // A MAC with no stored record is only logged: no ACL record, connection or UI update.
        if (info == null) {
            d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] connect")
            return
        }

        if (reconnect(info)) {
            updateUi(host.deviceDb.readDeviceInfoListSync(), logConnectFlag = false)
        }
    }

    /**
     * @return True if the process completed, False otherwise.
     */
    private suspend fun reconnect(info: DeviceInfo): Boolean {
        val mac = device.address
        val isPrimary = host.isPrimaryDevice(mac)
        val bondFlagSet = info.isBondFlagSet(BondDeviceFlags.Proprietary)
        d(Tags.HostManager, "[${LogFilter.hideMac(mac)}] reconnect, primary: $isPrimary" +
            ", flag clear: ${!bondFlagSet}")
        // The MAC is recorded before the bond-flag check, so it is added even when reconnect
        // returns false; disconnect() removes it and logs whether it was present.
        host.aclRecordList.add(mac)

        if (bondFlagSet) {// new device
            d(Tags.HostManager, "new device, ignore")
            return false
        }

        var dev = host.hostDevicePool.getDevice(info.UUID(), "notifyAclChanged1")
        if (dev == null) {
            // The create type comes from the stored record's isPrimary(), not from
            // host.isPrimaryDevice(mac), which here is only logged.
            val createType = if (info.isPrimary()) CreateType.Primary else CreateType.NonPrimary
            dev = host.hostDevicePool.createDevice(info.UUID(), device, createType)
        }
        // If the pool returns no device, no connection is started, yet true is still returned and
        // the UI refreshed.
        dev?.chStartConnection(
            peerUuid = info.UUID(),
            phoneUuid = host.phoneUuid,
            property = ConnectionProperty(
                connectScenario = ConnectionScenario.Reconnect,
                source = EmitSource.AclConnect
            )
        )
        return true
    }

    private suspend fun disconnect() {
        val mac = device.address
        if (host.aclRecordList.remove(mac)) {
            d(Tags.HostManager, "[${LogFilter.hideMac(mac)}] disconnect, in acl list")
        } else {
            d(Tags.HostManager, "[${LogFilter.hideMac(mac)}] disconnect, not in acl list")
        }

        host.hostDevicePool.onAcl(mac.macAddressToUuid(), AclState.AclDisconnect, AclDisconnectAction())

        // If the primary device is another device than the disconnected one,
        // make sure it is active.
        val disconnectedPrimaryDevice = host.deviceDb.readPrimaryDeviceSync()
        // The UUID is removed before updateUi so the connected-device list passed to the UI model
        // no longer contains it.
        host._connectDeviceList.remove(mac.macAddressToUuid())
        // Compared by MAC: if the disconnected device was itself the stored primary, nothing is
        // activated.
        if (disconnectedPrimaryDevice != null && disconnectedPrimaryDevice.mac != device.address) {
            val dev = host.hostDevicePool.getDevice(disconnectedPrimaryDevice.UUID(), "AclDisconnect")
            // Comparing with false skips both an active device and a null lookup.
            if (dev?.isActive() == false) {
                dev.activate()
            }
        }

        val deviceList = host.deviceDb.readDeviceInfoListSync()
        updateUi(deviceList, logConnectFlag = true)

        if (deviceList.isEmpty()) {
            // Launched on IO in the controller scope and not awaited, so disconnect() returns
            // before the empty-list action finishes.
            host.controllerScope.launch(Dispatchers.IO) {
                emptyDeviceListAction(host)
            }
        }
    }

    private suspend fun updateUi(deviceList: List<DeviceInfo>, logConnectFlag: Boolean) {
        // Read on every refresh, but logged only on the disconnect path.
        val connectFlag = host.getMainConnectFlag()
        if (logConnectFlag) {
            i(Tags.HostManager, "main connect flag: $connectFlag")
        }

        val uiStateModel = host.uiStateModel
        Timber.tag("UISteps@!").d("PairedRecord")
        uiStateModel.updateDeviceList(deviceList)
        uiStateModel.updateConnectDeviceList(deviceList, host._connectDeviceList, connectFlag)
    }
}
