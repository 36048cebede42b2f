/*
 * UiStateModel keeps one immutable UiState snapshot in a MutableStateFlow and exposes it
 * read-only, and every update method swaps in a copy with one or two fields changed through
 * update, which applies the change atomically. The suspend init builds the first full snapshot
 * from the device database and from values saved in PreferenceUtility, overwriting anything
 * earlier updates set in those fields. Some setters write their value to preferences as well, so
 * init can restore it on the next start, while others change only the in-memory state. A private
 * flag and UUID list track connection against the primary device read from deviceDb.
 */
package com.drarivel.fusion

import android.bluetooth.BluetoothManager
import android.net.wifi.WifiManager
import androidx.lifecycle.ViewModel
import com.drarivel.page.home_page.PageCode
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.marshal
import com.taldalio.network.NetControlState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber
import java.util.UUID

/**
 * The application is used only to build the PreferenceUtility; deviceDb is read for the device
 * list and the primary device, and this class never writes to it.
 */
class UiStateModel(application: PxigoApplication, private val deviceDb: IDeviceDb) : ViewModel() {
    /**
     * Only this class emits; each emission is a new UiState made with copy, so collectors never
     * see a snapshot change after they receive it.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val preferenceUtility = PreferenceUtility(application)

    /**
     * Each call to setConnectFlag with true and a primary device appends that device's UUID, so
     * repeated calls can hold the same id more than once; false or a missing primary device
     * empties the list.
     */
    private var connectDeviceList = mutableListOf<UUID>()
    /**
     * This private value is copied into uiState only by init; updateConnectFlag changes the
     * published field and leaves this one as it is.
     */
    private var connectFlag = false

    /**
     * Updates the private flag and UUID list together; it suspends while the primary device is
     * read, so callers must be in a coroutine.
     */
    private suspend fun setConnectFlag(flag: Boolean) {
        connectFlag = flag

        // The blocking sync read runs on Dispatchers.Default so the caller's thread is not held
        // during the database access.
        val pairDevice = withContext(Dispatchers.Default) {
            deviceDb.readPrimaryDeviceSync()
        }
        if (null != pairDevice) {
            if (connectFlag) {
                connectDeviceList.add(pairDevice.UUID())
            }
            else {
                connectDeviceList.clear()
            }
        }
        else {
            // With no primary device, a request to connect is logged as an error and a disconnect
            // only as info; both cases clear the list.
            if (connectFlag) {
                e(Tags.Trace, "No pair device.")
            }
            else {
                i(Tags.Trace, "No pair device.")
            }
            connectDeviceList.clear()
        }
    }

    /**
     * Unlike setConnectFlag, this reads the device list on the caller's dispatcher, and the two
     * manager arguments are read once here, with later changes arriving through
     * updateIsBluetoothEnabled and updateIsWifiEnabled.
     */
    suspend fun init(wifiManager: WifiManager, bluetoothManager: BluetoothManager) {
        Timber.d("UiStateModel init")
        val deviceList = deviceDb.readDeviceInfoListSync()
        // Devices are sorted by orderIndex before marshalling; if any marshal throws, the error is
        // logged and rethrown by getOrThrow, so init fails and uiState keeps its previous value.
        _uiState.update { currentState ->
            currentState.copy(
                permissionFlow = preferenceUtility.permissionFlowCheck,
                isBluetoothEnabled = bluetoothManager.adapter?.isEnabled ?: false,
                isWifiEnabled = wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED,
                connectFlag = connectFlag,
                deviceList = ArrayList(deviceList.sortedBy { it.orderIndex }.map { info ->
                    runCatching { info.marshal() }
                        .onFailure { error -> e(Tags.ResponseChannel, error, "marshal, ${error.message}") }
                        .getOrThrow()
                }),
                extraDeviceFlag = preferenceUtility.extraDeviceFlag,
                startScanCheck = preferenceUtility.startScanCheck,
                // Stored preference codes mapped back to their states
                netControlState = when (preferenceUtility.netControlState) {
                    -1 -> NetControlState.Error
                    // Codes not in this table fall back to Idle, the same as code 1; for example a
                    // stored 4 restores Ap, while a stored 8 restores Idle.
                    1 -> NetControlState.Idle
                    2 -> NetControlState.WaitAp
                    4 -> NetControlState.Ap
                    6 -> NetControlState.FailAp
                    3 -> NetControlState.WaitDirect
                    5 -> NetControlState.Direct
                    7 -> NetControlState.FailDirect
                    else -> NetControlState.Idle
                },
                biometricSupport = preferenceUtility.biometricSupport,
                biometricEnable = preferenceUtility.biometricEnable,
                pcType = preferenceUtility.pcType,
                firmwareType = preferenceUtility.firmwareType,
                contentState = PageCode.Main,
                updateClipboardListUi = false,
            )
        }
    }

    /**
     * Persisted setters write the preference first and then publish, so the value saved on disk
     * and the value shown agree once the call returns.
     */
    fun updateBiometricEnable(enable: Boolean) {
        Timber.d("updateBiometricEnable")
        preferenceUtility.biometricEnable = enable
        _uiState.update { currentState ->
            currentState.copy(
                biometricEnable = enable,
            )
        }
    }

    fun updateBiometricSupport(support: Boolean) {
        Timber.d("updateBiometricSupport")
        preferenceUtility.biometricSupport = support
        _uiState.update { currentState ->
            currentState.copy(
                biometricSupport = support,
            )
        }
    }

    /**
     * Not persisted: init resets it to false, so it acts as a one-time signal for the clipboard
     * list view.
     */
    fun updateClipboardListUi(update: Boolean) {
        Timber.d("updateClipboardListUi")
        _uiState.update { currentState ->
            currentState.copy(
                updateClipboardListUi = update,
            )
        }
    }

    /**
     * Publishes the caller's list as it is given, while the private UUID list is rebuilt from the
     * primary device; the published connectFlag is not touched here.
     */
    suspend fun updateConnectDeviceList(_connectDeviceList: ArrayList<DeviceInfoMarshal>, _connectFlag: Boolean) {
        Timber.d("updateConnectDeviceList")
        setConnectFlag(_connectFlag)
        _uiState.update { currentState ->
            currentState.copy(
                connectDeviceList = _connectDeviceList,
            )
        }
    }

    fun updateConnectFlag(_connectFlag: Boolean) {
        Timber.d("updateConnectFlag")
        _uiState.update { currentState ->
            currentState.copy(
                connectFlag = _connectFlag,
            )
        }
    }

    /**
     * Init always resets this to PageCode.Main, so the page chosen here does not survive a new
     * init.
     */
    fun updateContentState(pageCode: PageCode) {
        Timber.d("updateContentState")
        _uiState.update { currentState ->
            currentState.copy(
                contentState = pageCode,
            )
        }
    }

    /**
     * Replaces the published list without sorting it or writing it to deviceDb, so the next init
     * reloads the database order.
     */
    fun updateDeviceList(_deviceList: ArrayList<DeviceInfoMarshal>) {
        Timber.d("updateDeviceList")
        _uiState.update { currentState ->
            currentState.copy(
                deviceList = _deviceList,
            )
        }
    }

    fun updateExtraDeviceFlag(flag: Boolean) {
        Timber.d("updateExtraDeviceFlag")
        preferenceUtility.extraDeviceFlag = flag
        _uiState.update { currentState ->
            currentState.copy(
                extraDeviceFlag = flag,
            )
        }
    }

    /**
     * The firmware type is persisted, but the version set by updateFirmwareVersion is kept only in
     * memory.
     */
    fun updateFirmwareType(_firmwareType: Int) {
        Timber.d("updateFirmwareType")
        preferenceUtility.firmwareType = _firmwareType
        _uiState.update { currentState ->
            currentState.copy(
                firmwareType = _firmwareType,
            )
        }
    }

    fun updateFirmwareVersion(version: String) {
        Timber.d("updateFirmwareVersion")
        _uiState.update { currentState ->
            currentState.copy(
                firmwareVersion = version,
            )
        }
    }

    fun updateIsBluetoothEnabled(btSwitch: Boolean) {
        Timber.d("updateIsBluetoothEnabled")
        _uiState.update { currentState ->
            currentState.copy(
                isBluetoothEnabled = btSwitch,
            )
        }
    }

    fun updateIsWifiEnabled(wifiSwitch: Boolean) {
        Timber.d("updateIsWifiEnabled")
        _uiState.update { currentState ->
            currentState.copy(
                isWifiEnabled = wifiSwitch,
            )
        }
    }

    fun updateJsonString(_jsonString: String) {
        Timber.d("updateJsonString")
        _uiState.update { currentState ->
            currentState.copy(
                jsonString = _jsonString,
            )
        }
    }

    /**
     * Saves the state's code so that init's table can map it back, and sets
     * TestCompanionObject.connecting to true only for WaitDirect; every other state sets it to
     * false.
     */
    fun updateNetControlState(_netControlState: NetControlState) {
        Timber.d("updateNetControlState: ${_netControlState}")
        preferenceUtility.netControlState = _netControlState.code
        TestCompanionObject.connecting.value = (_netControlState == NetControlState.WaitDirect)
        _uiState.update { currentState ->
            currentState.copy(
                netControlState = _netControlState,
            )
        }
    }

    fun updatePcType(type: Int) {
        Timber.d("updatePcType")
        preferenceUtility.pcType = type
        _uiState.update { currentState ->
            currentState.copy(
                pcType = type,
            )
        }
    }

    /**
     * Persisted as permissionFlowCheck, which init reads back into permissionFlow.
     */
    fun updatePermissionFlow(allow: Boolean) {
        Timber.d("updatePermissionFlow")
        preferenceUtility.permissionFlowCheck = allow
        _uiState.update { currentState ->
            currentState.copy(
                permissionFlow = allow,
            )
        }
    }

    /**
     * Transient fields such as this one, socketStateReport, stopTask and transferDestination are
     * not written by init, so they keep their default or last value.
     */
    fun updateReportMirrorStart(mirrorStatus: Boolean) {
        Timber.d("updateReportMirrorStart")
        _uiState.update { currentState ->
            currentState.copy(
                reportMirrorStart = mirrorStatus,
            )
        }
    }

    fun updateSocketStateReport(reachable: Boolean) {
        Timber.d("updateSocketStateReport")
        _uiState.update { currentState ->
            currentState.copy(
                socketStateReport = reachable,
            )
        }
    }

    fun updateStartScanCheck(_startScanCheck: Boolean) {
        Timber.d("updateStartScanCheck")
        preferenceUtility.startScanCheck = _startScanCheck
        _uiState.update { currentState ->
            currentState.copy(
                startScanCheck = _startScanCheck,
            )
        }
    }

    /**
     * Stores the reason string as given, with no check on its contents.
     */
    fun updateStopTask(reason: String) {
        Timber.d("updateStopTask")
        _uiState.update { currentState ->
            currentState.copy(
                stopTask = reason,
            )
        }
    }

    fun updateTransferDestination(path: String) {
        Timber.d("updateTransferDestination")
        _uiState.update { currentState ->
            currentState.copy(
                transferDestination = path,
            )
        }
    }
}
