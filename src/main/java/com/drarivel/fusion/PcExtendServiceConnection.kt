/*
 * Tracks the binding to PcExtendMonitorService. When the system connects or disconnects the
 * service, it writes the service instance and the bound flags into the activity.
 */
package com.drarivel.fusion

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import timber.log.Timber

class PcExtendServiceConnection(
    private val activity: PxigoMainActivity,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Timber.tag sets the tag only for the Timber log call that follows.
        Timber.tag("Activity_Extend")
        Timber.d("pcExtendServiceConnection - onServiceConnected")
        // The cast throws if service is null or is not a PcExtendMonitorService.LocalBinder.
        val binder = service as PcExtendMonitorService.LocalBinder
        activity.pcExtendMonitorService = binder.getService()
        activity.isBound = true
        activity.isServiceConnected = true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.tag("Activity_Extend")
        Timber.d("pcExtendServiceConnection - onServiceDisconnected")
        activity.pcExtendMonitorService = null
        // Only the service reference and isBound are cleared; isServiceConnected keeps the value
        // set on connect.
        activity.isBound = false
    }
}
