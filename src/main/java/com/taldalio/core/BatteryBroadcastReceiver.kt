/*
 * Relays battery-level broadcasts to the host: register subscribes this receiver to
 * ACTION_BATTERY_CHANGED, and unregister removes it again.
 */
package com.taldalio.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryBroadcastReceiver constructor(private val host: IHost): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing level extra reads as 0, and a null intent throws here.
        val battery = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)

        host.notifyBatteryChange(battery)
    }
    fun register(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(this, intentFilter)
    }
    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
