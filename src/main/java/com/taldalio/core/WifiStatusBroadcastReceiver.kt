/*
 * Turns Wi-Fi state-change broadcasts into boolean callbacks on an IWiFiState handler. register
 * subscribes, then reports the current state once through onWiFiInit. After that, each broadcast
 * may call onWiFiState, depending on whether the enabled state was entered or left. unregister
 * must follow a successful register on the same receiver.
 */
package com.taldalio.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import timber.log.Timber

class WifiStatusBroadcastReceiver(
    private val handler: IWiFiState
) : BroadcastReceiver() {
    companion object {
        const val TAG = "WiFi"
    }

    /**
     * Builds a readable state name, used only for log output.
     */
    private fun stateString(v: Int) = when(v) {
        WifiManager.WIFI_STATE_DISABLED     -> "WIFI_STATE_DISABLED"
        WifiManager.WIFI_STATE_DISABLING    -> "WIFI_STATE_DISABLING"
        WifiManager.WIFI_STATE_ENABLED      -> "WIFI_STATE_ENABLED"
        WifiManager.WIFI_STATE_ENABLING     -> "WIFI_STATE_ENABLING"
        else                                -> "WIFI_STATE_UNKNOWN"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                val newState        = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                val previousState   = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)

                Timber.tag(TAG).d("[${stateString(previousState)}] -> [${stateString(newState)}]")

                // For example, ENABLING to ENABLED reports true, ENABLED to DISABLING reports
                // false, and DISABLING to DISABLED reports nothing.
                if (newState == WifiManager.WIFI_STATE_ENABLED) {
                    handler.onWiFiState(true)
                }
                else if (previousState == WifiManager.WIFI_STATE_ENABLED) {
                    handler.onWiFiState(false)
                }
            }
        }
    }

    fun register(context: Context) {
        // Registering for this sticky action returns the last broadcast, or null if there is none.
        // A null or missing state is treated as unknown and reported as not enabled.
        val valuableStickIntent = context.registerReceiver(
            this,
            IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        )
        val initValue = valuableStickIntent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) ?: WifiManager.WIFI_STATE_UNKNOWN
        Timber.tag(TAG).d("init value: [${stateString(initValue)}]")
        handler.onWiFiInit(
            isEnabled = initValue == WifiManager.WIFI_STATE_ENABLED
        )
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
