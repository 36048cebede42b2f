package com.drarivel.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import registry.e_2
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.CreateType
import com.taldalio.core.DevicePool
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.BondDeviceFlags
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.isBondFlagSet
import com.taldalio.devicedb.isPrimary
import com.taldalio.network.INetModeCallback
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CentralHost(
    private val deviceDb: IDeviceDb,
    private val bluetoothManager: BluetoothManager,
    private val devicePool: DevicePool,
    private var phoneUuid: UUID,
    private val hostDevicePool: HostDevicePool
) : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback, IHostSupport {

    /**
     * Must be assigned before disconnectThisDevice runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controllerScope: CoroutineScope

    override suspend fun calibrationViewCreated() {
        d(Tags.HostManager, "calibrationViewCreated")
        val deviceInfo = deviceDb.readPrimaryDeviceSync()
        if (deviceInfo == null) {
            e_2.a.d("not paired")
            return
        }
        val connectKey = findConnectKey(deviceInfo.mac, 20)
        if (connectKey != null) {
            devicePool.calibrationViewCreated(connectKey)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    /**
     * Returns false when no primary device is stored.
     */
    suspend fun checkNetworkConnectivity(): Boolean {
        d(Tags.HostManager, "check network connectivity")
        val deviceInfo = deviceDb.readPrimaryDeviceSync()
        if (deviceInfo == null) {
            e_2.a.d("not paired")
            return false
        }
        return isHostReachable(deviceInfo.UUID())
    }

    override fun checkRestart() {
        d(Tags.HostManager, "checkRestart")
    }

    @SuppressLint("MissingPermission")
    suspend fun deviceAppeared(macAddress: String) {
        // Only devices already bonded with the adapter and present in the device database are
        // connected; otherwise this returns silently.
        val device = bluetoothManager.adapter.bondedDevices.firstOrNull { it.address == macAddress } ?: return
        val deviceInfo = deviceDb.loadDeviceSync(macAddress).firstOrNull() ?: return
        var isPrimary = deviceInfo.isBondFlagSet(BondDeviceFlags.Proprietary)
        // The Proprietary bond flag picks a Pair scenario from InitialConnect; any other bond is
        // treated as a Reconnect from Startup.
        val connectProperty = if (isPrimary) {
            ConnectionProperty(
                scenario = ConnectionScenario.Pair,
                source = EmitSource.InitialConnect,
                date = Date()
            )
        } else {
            ConnectionProperty(
                scenario = ConnectionScenario.Reconnect,
                source = EmitSource.Startup,
                date = Date()
            )
        }
        var createType: CreateType? = null
        // An existing pooled device is reused as is, so the primary/non-primary create type is
        // only worked out when no device exists for this UUID.
        var hostDevice = hostDevicePool.getDevice(deviceInfo.UUID(), info = "deviceAppeared")
        if (hostDevice == null) {
            // This uses the stored primary status, not the Proprietary bond flag. The connection
            // property above was already chosen from the flag and is not recomputed.
            isPrimary = deviceInfo.isPrimary
            createType = if (isPrimary) CreateType.Primary else CreateType.NonPrimary
            hostDevice = hostDevicePool.createDevice(deviceInfo.UUID(), device, createType)
        }
        // If createDevice returns null, no connection is started and nothing is logged.
        hostDevice?.chStartConnection(deviceInfo.UUID(), phoneUuid, connectProperty)
    }

    fun deviceDisappeared(macAddress: String) {
    }

    @SuppressLint("MissingPermission")
    override fun disconnectThisDevice(disconnectDevice: String) {
        d(Tags.HostManager, "disconnectThisDevice, $disconnectDevice")
        controllerScope.launch(Dispatchers.IO) {
        }
    }
}
