/*
 * Forwards a camera event to the device stored as primary in the device database, and does nothing
 * when no primary device is stored.
 */
package com.drarivel.core

import com.taldalio.common.CameraEvent
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devicedb.UUID

suspend fun CentralHost.dispatchStartCommandAction21(
    cameraEvent: CameraEvent
) {
    Tags.HostManager.d("ACTION_CAMERA_REPORT, $cameraEvent")
    val deviceInfo = deviceDb.readPrimaryDeviceSync() ?: return
    // The pool lookup uses a UUID built from the stored record; if the pool holds no such device,
    // the report is dropped.
    hostDevicePool.getDevice(UUID(deviceInfo), "dispatchStartCommandAction1")?.cameraReport(cameraEvent) {
    }
}
