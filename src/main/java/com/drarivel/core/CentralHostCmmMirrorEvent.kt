/*
 * Handles an incoming mirror event according to its concrete type, and every branch logs the event
 * first. Start and stop launch a brightness check, but only while the projection preference is 0.
 * Rejections and connect failures each post a matching user notification. The hint and stop
 * branches set and clear the UI's mirror-start report flag. Brightness work runs in a separately
 * launched coroutine, so this handler returns without waiting for it.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorEventConnectFail
import com.taldalio.display_mirror.MirrorEventDisplayResize
import com.taldalio.display_mirror.MirrorEventHintIM
import com.taldalio.display_mirror.MirrorEventManualStop
import com.taldalio.display_mirror.MirrorEventReject
import com.taldalio.display_mirror.MirrorEventRejectHAndVBothNotReady
import com.taldalio.display_mirror.MirrorEventRejectHardwareNotReady
import com.taldalio.display_mirror.MirrorEventRejectVirtualCamNotReady
import com.taldalio.display_mirror.MirrorEventSessionInit
import com.taldalio.display_mirror.MirrorEventStart
import com.taldalio.display_mirror.MirrorEventStop
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import util.DataClassHelper

/**
 * The start branch takes its key from event, while the stop branch uses the connectKey parameter.
 */
internal suspend fun CentralHost.handleMirrorEvent(event: CmmMirrorEvent, connectKey: ConnectKey, message: MirrorEvent) {
    when (message) {
        is MirrorEventStart -> {
            d(Tags.HostManager, "mirror event: $message")

            if (preferenceUtility.projection == 0) {
                // The fresh SupervisorJob below detaches the launched job from controllerScope's
                // job, so a thrown exception is only logged here and does not cancel the scope's
                // other work.
                val handler = CoroutineExceptionHandler { context, throwable ->
                    DataClassHelper.logException("[Caught] ", context, Tags.HostManager, throwable)
                }
                controllerScope.launch (SupervisorJob() + handler) {
                    // Called with true here; the stop branch calls the same check with false under
                    // the same preference condition.
                    checkBrightnessControl(event.connectKey, true)
                }
            }
        }
        is MirrorEventStop -> {
            d(Tags.HostManager, "mirror event: $message")
            // Stopping clears the mirror-start report that the hint event set, and also clears the
            // start scan check flag.
            uiStateModel.updateReportMirrorStart(false)
            uiStateModel.updateStartScanCheck(false)
            if (preferenceUtility.projection == 0) {
                val handler = CoroutineExceptionHandler { context, throwable ->
                    DataClassHelper.logException("[Caught] ", context, Tags.HostManager, throwable)
                }
                controllerScope.launch (SupervisorJob() + handler) {
                    checkBrightnessControl(connectKey, false)
                }
            } else {
                // Any nonzero projection value skips the brightness reset and only logs.
                d(Tags.HostManager, "virtual, not need to reset brightness")
            }
        }
        is MirrorEventReject -> {
            d(Tags.HostManager, "mirror event: $message")
            e(Tags.HostManager, "mirror connection reject")

            // Each reject variant maps to its own stop-streaming notification: a generic reject
            // gets 1, hardware 2, virtual cam 3, both 4.
            notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming1)
        }
        is MirrorEventConnectFail -> {
            d(Tags.HostManager, "mirror event: $message")

            // A connect failure is shown as the server not being alive, and no UI state changes.
            notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
        }
        is MirrorEventRejectHardwareNotReady -> {
            d(Tags.HostManager, "mirror event: $message")
            e(Tags.HostManager, "mirror connection reject - HardwareNotReady")
            notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming2)
        }
        is MirrorEventRejectVirtualCamNotReady -> {
            d(Tags.HostManager, "mirror event: $message")
            e(Tags.HostManager, "mirror connection reject- VirtualCamNotReady")
            notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming3)
        }
        is MirrorEventRejectHAndVBothNotReady -> {
            d(Tags.HostManager, "mirror event: $message")
            e(Tags.HostManager, "mirror connection reject - HAndVBothNotReady")
            notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming4)
        }
        is MirrorEventDisplayResize -> {
            d(Tags.HostManager, "mirror event: $message")
            w(Tags.HostManager, "DisplayResize")
        }
        is MirrorEventSessionInit -> {
            d(Tags.HostManager, "mirror event: $message")
        }
        is MirrorEventHintIM -> {
            d(Tags.HostManager, "mirror event: $message")
            // The hint is the only event here that sets the mirror-start report to true.
            uiStateModel.updateReportMirrorStart(true)
        }
        is MirrorEventManualStop -> {
            // A manual stop only logs; unlike MirrorEventStop, it leaves the UI flags and
            // brightness alone.
            d(Tags.HostManager, "mirror event: $message")
        }
    }
}
