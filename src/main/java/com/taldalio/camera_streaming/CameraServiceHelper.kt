/*
 * Packs the camera service's start parameters into one Bundle. The notification pack is stored
 * first through NotificationMisc, and the session id, streaming type, lens and two PendingIntents
 * are then added under fixed keys.
 */
package com.taldalio.camera_streaming

import android.app.Notification
import android.app.PendingIntent
import android.os.Bundle
import com.taldalio.support.NotificationMisc

object CameraServiceHelper {
    fun buildLaunchParams(
        sessionId: Long,
        streamingType: Int,
        lensFacing: Int,
        reportPendingIntent: PendingIntent,
        queryNetworkPendingIntent: PendingIntent,
        notificationId: Int,
        notification: Notification
    ) : Bundle? {
        // An unknown streaming type code returns null before any Bundle is built, so callers must
        // handle a null result.
        StreamingType.parse(streamingType) ?: return null
        // The Bundle returned by storeNotificationPack is the one the remaining keys are written
        // into.
        val bundle = Bundle().let {
            NotificationMisc.storeNotificationPack(
                it,
                notificationId,
                notification
            )
        }
        return bundle.apply {
            putLong("com.taldalio.camera.KEY_CAMERA_SESSION_ID", sessionId)
            putInt("com.taldalio.camera.STREAMING_TYPE", streamingType)
            putInt("com.taldalio.camera.LENS_FRONT", lensFacing)
            putParcelable("com.taldalio.camera.KEY_REPORT_INTENT", reportPendingIntent)
            putParcelable("com.taldalio.camera.KEY_QUERY_NETWORK_INFO_INTENT", queryNetworkPendingIntent)
        }
    }
}
