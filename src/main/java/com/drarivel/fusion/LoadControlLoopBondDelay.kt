/*
 * Waits 1.2 seconds, then starts the bond service with a fresh notification from the activity and
 * the shared notification ID.
 */
package com.drarivel.fusion

import com.taldalio.core.constant.Constants
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun startBondServiceAfterDelay(activity: PxigoMainActivity) {
    delay(1200.milliseconds)
    com.taldalio.scanhelper.DeviceBondHelper.startBondService(activity, activity.createNotification(),
        Constants.NOTIFICATION_ID)
}
