/*
 * Runs the device pool's message loop. devicePoolInit sends a PoolMsgScope built from its own
 * producer scope, then keeps the channel open. devicePoolLoop collects a flow of PoolMsg values
 * and routes each one, by its type, to the matching DevicePool method. Messages are handled one at
 * a time in arrival order, and each handler returns before the next message is dispatched.
 */
package com.taldalio.core

import android.annotation.SuppressLint
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

@SuppressLint("MissingPermission")
internal suspend fun devicePoolLoop(channel: Flow<PoolMsg>, pool: DevicePool) {
    // onCompletion logs on any end of the flow, whether normal, cancelled or failed, and the
    // terminal collect() keeps the caller suspended until that end.
    channel.onStart { }.onCompletion { d(Tags.DevicePool, "quit loop") }.onEach {
        when (it) {
            is CommandSent -> pool.onCommandSend(it.connectKey)
            is DisconnectCurrentConnection -> pool.disconnectCurrentConnection(it.onCommandSend)
            is GetCurrentDeviceInfo -> pool.getCurrentDeviceInfo(it.onResult)
            is GetSystemDeviceInfo -> pool.getSystemDeviceInfo(it.onResult)
            is InitializeSelect -> pool.initializeSelect()
            is OpenCurrentResourceScreen -> pool.openCurrentResourceScreen()
            is OpenDeviceListScreen -> pool.openDeviceListScreen()
            is OpenSystemResourceScreen -> pool.openSystemResourceScreen()
            is OpenSystemSettingsScreen -> pool.openSystemSettingsScreen()
            is SendUiCommand -> pool.sendUiCommand(it.uic, it.params, it.onCommandSend)
            is SetCurrentDeviceInfo -> pool.saveDeviceInfo(it.deviceInfo)
            is SetSignal -> pool.setSignal(it.signal)
            is SetSystemDeviceInfo -> pool.saveSystemDeviceInfo(it.deviceInfo)
            is ShowToast -> pool.showToast(it.resId)
            is SwitchToDeviceByKey -> pool.switchToDeviceByKey(it.connectKey)
            is SwitchToDeviceByMac -> pool.switchToDeviceByMac(it.mac)
            is UpdateDeviceListAndRssi -> pool.updateDeviceListAndRssi(it.deviceRssi)
        }
    }.collect()
}

internal suspend fun ProducerScope<PoolMsg>.devicePoolInit() {
    // The first element sent is a PoolMsgScope wrapping this producer scope.
    send(PoolMsgScope(this))
    // awaitClose suspends until the channel is closed or the producer is cancelled, which keeps
    // the flow alive, and its block runs once at that point only to log.
    awaitClose {
        d(Tags.DevicePool, "await close, device pool")
    }
}
