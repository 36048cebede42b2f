/*
 * Ends an extend session by resetting the extend view model to ExtendIdle and clearing the pause
 * preference. It then replies to the PC, marks the stop command as received and broadcasts the
 * stop action.
 */
package com.drarivel.core

import android.content.Intent
import com.drarivel.fusion.PxigoApplication
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorViewModel
import timber.log.Timber

/**
 * Called when PC requests to end a feature session (extend mode).
 */
suspend fun CentralHost.invokeFeatureSessionEnd(sessionUuid: ByteArray) {
    Timber.d("onReceiveFeatureSessionEnd")

    (applicationContext as PxigoApplication).run {
        (extendViewModel.value as PcExtendMonitorViewModel?)?.setExtendState(ExtendIdle())
        // The label is needed because inside run, this is the application, not CentralHost.
        this@invokeFeatureSessionEnd.preferenceUtility.extendPause = false
    }
    responseFeatureSessionEnd(sessionUuid)
    CentralHost.ReceiveServerStopTracker.setStopCommandReceived(true)
    applicationContext.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"))
}
