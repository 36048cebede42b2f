/*
 * Handles ACL link events for a Bluetooth device inside CentralHost. On connect, a device that is
 * stored in the database and lacks the Proprietary bond flag gets a host device from the pool,
 * either fetched or created, and a reconnect is started. On disconnect, the stored connect state
 * is cleared, the pool is notified, and the primary's host is woken if another device dropped.
 * Both paths then rebuild the UI model from a fresh database read. aclRecordList links connects to
 * later disconnects.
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
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.isBondFlagSet
import com.taldalio.devicedb.isPrimary
import com.taldalio.log_utils.LogFilter
import kotlinx.coroutines.launch
import timber.log.Timber

internal suspend fun CentralHost.handleAclChange(
    device: BluetoothDevice,
    action: AclState
) {
    when (action) {
        AclState.AclConnect -> {
            // Only the first stored record for this address is considered.
            val reserveDevice = deviceDb.loadDeviceSync(device.address).firstOrNull()
            if (reserveDevice == null) {
                // this device is not stored in the database, ignore
                d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] connect")
                return
            }
            val isPrimaryDevice = isPrimaryDevice(device.address)
            // A set Proprietary flag makes the connect count as a new device and be skipped,
            // though its address is still added to aclRecordList.
            val isPairingDevice =
                isBondFlagSet(reserveDevice, BondDeviceFlags.Proprietary)
            d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] reconnect, primary: $isPrimaryDevice, flag clear: ${!isPairingDevice}")
            aclRecordList.add(device.address)
            if (!isPairingDevice) {
                val pool = hostDevicePool
                // Reuses the pooled host for this UUID, or creates one typed Primary or NonPrimary
                // from the stored record; if both give null, no connection starts but the UI still
                // refreshes.
                val host = pool.getDevice(reserveDevice.UUID(), "notifyAclChanged1")
                    ?: pool.createDevice(
                        reserveDevice.UUID(),
                        device,
                        if (reserveDevice.isPrimary()) CreateType.Primary else CreateType.NonPrimary
                    )

                host?.chStartConnection(
                    reserveDevice.UUID(),
                    phoneUuid,
                    ConnectionProperty(
                        ConnectionScenario.Reconnect,
                        EmitSource.AclConnect
                    )
                )
                val pairedList = deviceDb.readDeviceInfoListSync()
                val mainConnectFlag = getMainConnectFlag()
                val model = uiStateModel
                Timber.tag("UISteps@!")
                Timber.d("PairedRecord")
                model.updateDeviceList(pairedList)
                model.updateConnectDeviceList(
                    pairedList,
                    _connectDeviceList,
                    mainConnectFlag
                )
            } else {
                d(
                    Tags.HostManager,
                    "new device, ignore"
                )
            }
        }

        AclState.AclDisconnect -> {
            // The connect state is cleared on every disconnect, whether or not the address was
            // recorded at connect time.
            deviceDb.updateConnectState(device.address, 0)
            if (aclRecordList.remove(device.address)) {
                d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] disconnect, in acl list")
            } else {
                d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] disconnect, not in acl list")
            }
            // The pool and _connectDeviceList are addressed here by the UUID derived from the MAC
            // address.
            hostDevicePool.onAcl(device.address.macAddressToUuid(),
                AclState.AclDisconnect,
                notifyAclChangedLambda3())
            val primaryDevice = deviceDb.readPrimaryDeviceSync()
            _connectDeviceList.remove(device.address.macAddressToUuid())
            // When a non-primary device drops, the primary's host is activated unless it is
            // already active; nothing happens if no primary is stored or the pool has no host for
            // it.
            if (primaryDevice != null && primaryDevice.mac != device.address) {
                val mainHost =
                    hostDevicePool.getDevice(primaryDevice.UUID(), "AclDisconnect")
                if (mainHost?.isActive() != true) {
                    // activate main host device.
                    mainHost?.activateAndWait()
                }
            }
            val reserveDevice = deviceDb.readDeviceInfoListSync()
            val mainConnectFlag = getMainConnectFlag()
            i(Tags.HostManager, "main connect flag: $mainConnectFlag")
            val model = uiStateModel
            Timber.tag("UISteps@!")
            Timber.d("PairedRecord")
            model.updateDeviceList(reserveDevice)
            model.updateConnectDeviceList(
                reserveDevice,
                _connectDeviceList,
                mainConnectFlag
            )
            // Once no stored devices remain, a further block is launched on controllerScope
            // without waiting for it.
            if (reserveDevice.isEmpty()) {
                controllerScope.launch(coroutineDispatcher(),
                    block = notifyAclChangedLambda5(this)
                )
            }
        }

        AclState.AclDisconnectRequest -> {
            d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] ACTION_ACL_DISCONNECT_REQUESTED")
        }
    }
}
