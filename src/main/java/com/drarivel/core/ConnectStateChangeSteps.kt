/*
 * Refreshes the paired and connected device lists after a connection change. On disconnect it also
 * clears clipboard, extend-pause and session state, broadcasts a stop to the extend monitor and
 * reports the primary disconnect.
 */
package com.drarivel.core

import android.content.Intent
import timber.log.Timber
import java.util.UUID

/**
 * 处理连接状态变化的 UI 更新与副作用。
 */
internal suspend fun CentralHost.connectStateChangeSteps(connectFlag: Boolean?) {
    val recordData = deviceDb.readDeviceInfoListSync()
    // A null flag falls back to getMainConnectFlag(), so callers can pass a known state or let it
    // be read.
    val connectState = connectFlag ?: getMainConnectFlag()

    val model = uiStateModel
    Timber.tag("UISteps@!").d("PairedRecord")
    updateDeviceList(model, recordData)
    // The new connected list is built against the current _connectDeviceList as the previous
    // state.
    updateConnectDeviceList(
        uiStateModel = model,
        recordData = recordData,
        previousConnectedDevices = _connectDeviceList,
        connectState = connectState
    )

    if (!connectState) {
        preferenceUtility.setClipboardDataFromPc("")
        preferenceUtility.setExtendPause(false)
        preferenceUtility.setExtendSessionUuid(UUID(0, 0))
        val stopMonitorIntent = Intent(
            "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"
        )
        applicationContext.sendBroadcast(stopMonitorIntent)
        reportConnectStatusPrimaryDisconnect()
    }
}
