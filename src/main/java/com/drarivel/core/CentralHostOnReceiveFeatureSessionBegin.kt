/*
 * Handles a PC request to start an extend session and replies through responseFeatureSessionBegin
 * with a status code. The code is 2 when the app is in the background or unfocused, 1 in split
 * mode, and 0 otherwise. Only the 0 path stores the session UUID, starts the extend monitor task
 * and broadcasts the activity-start action.
 */
package com.drarivel.core

import android.content.Intent
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.TestCompanionObject
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.w
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor
import timber.log.Timber

/**
 * Called when PC requests to begin a feature session (extend mode).
 */
suspend fun CentralHost.invokeFeatureSessionBegin(
    sessionUuid: ByteArray,
    width: Int,
    height: Int,
    connectKey: ConnectKey
) {
    Timber.d("onReceiveFeatureSessionBegin")
    // Reset on every begin, including rejected ones; invokeFeatureSessionEnd sets it back to true.
    CentralHost.ReceiveServerStopTracker.setStopCommandReceived(false)

    if (TestCompanionObject.inBackground.value) {
        Timber.d("inBackground")
        responseFeatureSessionBegin(sessionUuid, 2, width, height)
        return
    }

    if (CentralHost.AppStateTracker.inSplitMode) {
        Timber.d("inSplitMode")
        notificationProxy.sendNotification(NotificationMessage.SplitModeWarning)
        responseFeatureSessionBegin(sessionUuid, 1, width, height)
        return
    }

    if (!CentralHost.AppFocusTracker.inFocus) {
        Timber.d("not inFocus")
        responseFeatureSessionBegin(sessionUuid, 2, width, height)
    } else {
        // The UUID is saved and status 0 is sent before the monitor starts, so the PC gets its
        // reply even if the module lookup below fails.
        preferenceUtility.extendSessionUuid = byteArrayToUUID(sessionUuid)
        responseFeatureSessionBegin(sessionUuid, 0, width, height)

        // Reuses the cached helper, or creates one and caches it in pcExtendMonitorHelper so later
        // sessions share it.
        val extendMonitorHelper = pcExtendMonitorHelper ?: run {
            PcExtendMonitor(goService, goService, pcExtendMonitorCallback)
                .also { pcExtendMonitorHelper = it }
        }

        val transactionId = taskSerial.incrementAndGet()
        // If createModuleInfo gives anything but a GoModuleInfoOk, it logs and returns before
        // starting the task or broadcasting, although a transaction id was already taken.
        val module = createModuleInfo(
            connectKey,
            "extend"
        ) as? GoModuleInfoOk ?: run {
            w(Tags.HostManager, "module info null")
            return
        }

        extendMonitorHelper.startTaskExtendPcMonitor(
            transactionId,
            connectKey,
            module,
        )

        val intent = Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY")
        applicationContext.sendBroadcast(intent)
    }
}
