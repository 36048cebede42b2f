/*
 * Turns a raw projection status into Idle or Run and hands it to this connection's host device.
 * When the device invokes the callback while Idle, a mirroring task calls projectionShouldStop for
 * the connection, and a camera task is only logged. Afterwards the start-scan check is allowed
 * unless both statuses are zero.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.UUID
import com.taldalio.common.d
import com.taldalio.core.ProjectionStatus
import com.taldalio.core.ProjectionTaskCamera
import com.taldalio.core.ProjectionTaskIdle
import com.taldalio.core.ProjectionTaskMirror

import timber.log.Timber

suspend fun CentralHost.onNotifyProjectionShouldStop(
    projectionStatus: Int,
    connectKey: ConnectKey,
    jobStatus: Int,
) {
    // Zero means Idle; any other value, negative included, means Run.
    val status = if (projectionStatus == 0) {
        ProjectionStatus.Idle
    } else {
        ProjectionStatus.Run
    }

    // If no device is found, no callback runs, but the scan check below is still updated.
    hostDevicePool.getDevice(connectKey.UUID, "onNotifyProjectionShouldStop")
        ?.notifyProjectionShouldStop(status) { projectionTask, _ ->
            when (status) {
                ProjectionStatus.Run -> {}
                ProjectionStatus.Idle -> {
                    when (projectionTask) {
                        is ProjectionTaskMirror -> {
                            Timber.d("Stop Mirroring")
                            projectionShouldStop(connectKey)
                        }
                        is ProjectionTaskCamera -> {
                            Timber.d("Stop Camera")
                        }
                        is ProjectionTaskIdle -> {}
                    }
                }
            }
        }

    // For example, jobStatus 0 and projectionStatus 0 give false, while jobStatus 1 and
    // projectionStatus 0 give true.
    val allowStartScan = !(jobStatus == 0x00 && projectionStatus == 0x00)
    d(Tags.HostManager, "update start scan check: allow = $allowStartScan")
    uiStateModel.updateStartScanCheck(allowStartScan)
}
