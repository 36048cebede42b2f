/*
 * Maps a projection camera event to host reactions. Every event kind handled here closes the
 * projection window for the key. A reject also picks a stop-streaming notification from its code.
 * A connect failure first resets the shared pause and picture-in-picture flags.
 */
package com.drarivel.core

import X3.ComposeDialogHelper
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
import com.taldalio.core.ProjectionTaskCamera

suspend fun CentralHost.dispatchCameraEvent(key: ConnectKey, camera: ProjectionTaskCamera, cameraEvent: CameraEvent) {
    when(cameraEvent) {
        is CameraEventStop, is CameraEventNetError -> {
            manualCloseProjectionWindow(key)
        }

        is CameraEventBackKey -> {
            manualCloseProjectionWindow(key)
        }

        is CameraEventReject -> {
            manualCloseProjectionWindow(key)

            // The code is logged before matching, so a code that matches no branch still leaves a
            // trace.
            ComposeDialogHelper.logValue("errorCode = ", cameraEvent.codeName, Tags.HostManager)
            // Codes map to notifications as Reject 1, HardwareNotReady 2, VirtualCamNotReady 3 and
            // HAndVBothNotReady 4; any other code sends nothing.
            when(cameraEvent.codeName) {
                "Reject" -> {
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming1)
                }

                "HAndVBothNotReady" -> {
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming4)
                }

                "HardwareNotReady" -> {
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming2)
                }

                "VirtualCamNotReady" -> {
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming3)
                }

                else -> {}
            }
        }

        is CameraEventConnectFail -> {

            // Both flags are cleared before the window closes, so code run during the close sees
            // them as false.
            TestCompanionObject.pauseFlag.value = false
            TestCompanionObject.pip_mode.value = false

            manualCloseProjectionWindow(key)
        }
    }
}
