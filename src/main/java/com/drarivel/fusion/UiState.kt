/*
 * Holds one snapshot of screen state: permissions, Bluetooth and Wi-Fi availability, device lists,
 * network control, biometrics, firmware details and the page shown. Being a data class, it gets
 * equals and copy; copy is shallow, so both device lists stay shared between a state and its
 * copies.
 */
package com.drarivel.fusion

import android.annotation.SuppressLint
import com.drarivel.page.home_page.PageCode
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.network.NetControlState
import java.util.ArrayList

/**
 * Most fields are val, but permissionFlow, extraDeviceFlag, netControlState, contentState and
 * updateClipboardListUi are var, so they can change in place without a copy.
 */
@SuppressLint("MissingPermission")
data class UiState(
    // Permission
    var permissionFlow: Boolean = false,
    val isBluetoothEnabled: Boolean = true,
    val isWifiEnabled : Boolean = true,

    // BT
    val connectFlag: Boolean = false,
    val deviceList: ArrayList<DeviceInfoMarshal> = ArrayList(),
    val connectDeviceList: ArrayList<DeviceInfoMarshal> = ArrayList(),
    var extraDeviceFlag: Boolean = false,
    val stopTask: String = "",
    val reportMirrorStart: Boolean = true,
    val startScanCheck: Boolean = false,
    val firmwareVersion: String = "",
    var netControlState: NetControlState = NetControlState.Idle,
    val biometricSupport: Boolean = false,
    val biometricEnable: Boolean = false,
    val pcType : Int = 0,
    val firmwareType: Int = 0,
    val socketStateReport: Boolean = false,
    val transferDestination: String = "/PXI Go",
    val jsonString: String = "",
    var contentState : PageCode = PageCode.Main,
    var updateClipboardListUi: Boolean = false

)
