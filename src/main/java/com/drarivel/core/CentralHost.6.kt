package com.drarivel.core

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.CreateType
import com.taldalio.core.HostDevice
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.isPrimary
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetworkChangeResult
import java.util.Date
import java.util.UUID
import logging.Logger

class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback, IHostSupport {

    lateinit var goService: PxigoService
    lateinit var notificationProxy: NotificationProxy
    lateinit var deviceDb: IDeviceDb
    lateinit var applicationContext: Context
    private lateinit var bluetoothManager: BluetoothManager
    lateinit var phoneUuid: UUID
    lateinit var hostDevicePool: HostDevicePool

    lateinit var deviceCounter: MutableList<ConnectKey>
    lateinit var netModeHelper: NetModeHelper<PxigoService>


    /**
     * Checks if the handshake is complete for a given MAC address.
     */
    private suspend fun isHandshakeComplete(macAddress: String, source: Int = 0): Boolean {
        // A handshake counts as complete when a connect key record exists for the address. The
        // source argument is not used; 0 is always passed.
        val pairingRecord = findConnectKey(macAddress, 0)
        return pairingRecord != null
    }

    internal suspend fun loadNetMode(connectKey: ConnectKey) {
        // The default network is joined only when no key has been loaded yet.
        if (deviceCounter.isEmpty()) {
            netModeHelper.joinDefaultNetwork(connectKey)
        }
        // Checking for an empty list before adding is what makes only the first key join the
        // default network; reversing the two steps would skip the join. The contains check keeps
        // each key in the list at most once.
        if (!deviceCounter.contains(connectKey)) {
            deviceCounter.add(connectKey)
        }
    }


    @SuppressLint("MissingPermission")
    private suspend fun loadPrimaryDeviceOnStartup(emitSource: EmitSource) {
        d(Tags.HostManager, "loadPrimaryDeviceOnStartup")
        val connectionProperty =
            ConnectionProperty(ConnectionScenario.Reconnect, emitSource, Date())

		// On API 33 and later, the Bluetooth connect and scan permissions are required, and a
		// missing one prompts the user with a notification. Older versions need only fine location
		// and post no notification. In both cases startup continues without syncing the system
		// device list.
		if (Build.VERSION.SDK_INT >= 33){
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                ){
                Logger.d("permission not granted")
                notificationProxy.sendNotification(NotificationMessage.GrantAllPermissions)
            } else {
                syncSystemDeviceList(bluetoothManager, deviceDb)
            }
		} else {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Logger.d("permission not granted")
            } else {
                syncSystemDeviceList(bluetoothManager, deviceDb)
            }
		}

        val counter = deviceDb.loadDeviceCount()
        d(Tags.HostManager, "loadPrimaryDeviceOnStartup, " + counter)
        // With no stored devices there is nothing to reconnect, so the foreground service stops
        // and startup ends here.
        if (counter.toInt() == 0) {
            goService.stopForegroundAndRemoveNotification()
            return
        }

        // Bonded devices are only read when the required permissions are granted
        val bondedList2: List<BluetoothDevice> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED  &&
                    ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothManager.adapter?.bondedDevices?.toList() ?: emptyList()
                } else {
                    emptyList()
                }
            }
            else -> {
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothManager.adapter?.bondedDevices?.toList() ?: emptyList()
                } else {
                    emptyList()
                }
            }
        }

        val bondedList = bondedList2
        deviceDb.readDeviceInfoListSync().forEach { deviceInfo ->
            val deviceMacAddress = deviceInfo.mac
            // Only stored devices that are still bonded in the system are reconnected. Their
            // connect state is reset to 0 before a new connection starts.
            val matchedDevice = bondedList.find { device -> device.address == deviceMacAddress }
            if (matchedDevice != null) {
                deviceDb.updateConnectState(deviceMacAddress, 0)
                val taskUuid = com.taldalio.devicedb.UUID(deviceInfo)
                val type = if (isPrimary(deviceInfo)) CreateType.Primary else CreateType.NonPrimary
                val pillDevice = hostDevicePool.createDevice(taskUuid, matchedDevice, type)
                // Devices the pool cannot create are skipped without starting a connection.
                if (pillDevice != null) {
                    pillDevice.chStartConnection(
                        com.taldalio.devicedb.UUID(deviceInfo),
                        phoneUuid,
                        connectionProperty
                    )
                }
            }
        }
    }

    private suspend fun isHostReachable(uuid: UUID): Boolean {
        val device = hostDevicePool.getDevice(uuid, "isReachable")
        // A device missing from the pool is treated as Fail and reported as unreachable.
        val state = device?.querySocketState() ?: NetworkChangeResult.Fail
        d(Tags.HostManager, "socket state, " + state)
        return when (state) {
            NetworkChangeResult.Ok -> true
            NetworkChangeResult.Fail -> false
        }.also {
            d(Tags.HostManager, "host $uuid, reachable: $state")
        }
    }

    private suspend fun mainDevice(source: String = ""): HostDevice? {
        return hostDevicePool.getActivateDevice(source)
    }

    /**
     * Checks whether the device with the given MAC address is the primary one.
     */
    internal suspend fun isPrimaryDevice(macAddress: String): Boolean {
        val getOrder = deviceDb.loadOrderIndexSync(macAddress)
        // Order index 0 marks the primary device; any other index is non-primary.
        return getOrder.toInt() == 0
    }

}
