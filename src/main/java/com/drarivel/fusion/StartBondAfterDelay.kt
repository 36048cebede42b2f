/*
 * Waits 1200 ms, then calls DeviceBondHelper.startBondService with this activity, a notification
 * from createNotification and the number 2659.
 */
package com.drarivel.fusion

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay

import com.taldalio.scanhelper.DeviceBondHelper

internal suspend fun PxigoMainActivity.startBondAfterDelay() {
    val delayTime = 1200.milliseconds
    delay(delayTime)
    DeviceBondHelper.startBondService(
        this,
        createNotification(this),
        2659
    )
}
