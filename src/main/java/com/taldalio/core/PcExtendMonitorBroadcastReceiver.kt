/*
 * Turns two broadcast actions into host calls: the pause action calls askPausePcExtend and the
 * manual stop action calls askStopPcExtend. register must run before either broadcast can arrive,
 * and unregister must later be called on the same Context.
 */
package com.taldalio.core

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import timber.log.Timber

class PcExtendMonitorBroadcastReceiver(private val host: IHost) : BroadcastReceiver() {

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        // Any action other than these two strings is ignored.
        when (intent.action) {
            "com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND" -> {
                Timber.d("ACTION_PAUSE_EXTEND")
                host.askPausePcExtend()
            }
            "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND" -> {
                Timber.d("ACTION_MANUAL_STOP_EXTEND")
                host.askStopPcExtend()
            }
        }
    }

    fun register(context: Context) {
        val filter = IntentFilter().apply {
            addAction("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND")
            addAction("com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND")
        }

        // From Android 13 the receiver is registered as not exported, so only the app's own
        // broadcasts reach it; older versions pass the exported flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter, null, null, Context.RECEIVER_EXPORTED)
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if this receiver was never registered.
     */
    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
