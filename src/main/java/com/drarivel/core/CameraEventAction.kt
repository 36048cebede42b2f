/*
 * Turns one camera event for a connection into host actions. Back-key, stop and network-error
 * events only close the projection window for the connect key. A reject also closes it and then
 * sends a notification chosen by the event's code name. A connect failure first resets two shared
 * flags.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.TestCompanionObject
import com.taldalio.common.CameraEvent
import com.taldalio.common.CameraEventBackKey
import com.taldalio.common.CameraEventConnectFail
import com.taldalio.common.CameraEventNetError
import com.taldalio.common.CameraEventReject
import com.taldalio.common.CameraEventStop
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.ProjectionTaskCamera

internal class CameraEventAction(
    private val host: CentralHost,
    private val cameraEvent: CameraEvent
) {
    suspend operator fun invoke(
        connectKey: ConnectKey,
        cameraTask: ProjectionTaskCamera
    ) {
        // This is a when statement, so an event of any other type matches no branch and does
        // nothing.
        when (cameraEvent) {
            is CameraEventBackKey,
            is CameraEventStop,
            is CameraEventNetError -> {
                host.manualCloseProjectionWindow(connectKey)
            }

            is CameraEventReject -> {
                // The window is closed before the code name is checked, so it closes even when the
                // code matches none of the four strings and no notification is sent.
                host.manualCloseProjectionWindow(connectKey)
                val errorCode = cameraEvent.codeName
                d(Tags.HostManager, "errorCode = $errorCode")
                when (errorCode) {
                    "HardwareNotReady" -> host.notificationProxy.sendNotification(
                        NotificationMessage.ReportStopStreaming2
                    )
                    "VirtualCamNotReady" -> host.notificationProxy.sendNotification(
                        NotificationMessage.ReportStopStreaming3
                    )
                    "HAndVBothNotReady" -> host.notificationProxy.sendNotification(
                        NotificationMessage.ReportStopStreaming4
                    )
                    "Reject" -> host.notificationProxy.sendNotification(
                        NotificationMessage.ReportStopStreaming1
                    )
                }
            }

            is CameraEventConnectFail ->{
                // Both shared flags in TestCompanionObject are set to false before the window
                // closes.
                TestCompanionObject.pauseFlag.value = false
                TestCompanionObject.pip_mode.value = false
                host.manualCloseProjectionWindow(connectKey)
            }
        }
    }
}
