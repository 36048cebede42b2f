/*
 * Polls the shared loopDone flag about once a second until handleTaskPrepareResult or this loop
 * itself sets it. The ShareWaiting notification is posted at most once, because posting it also
 * sets the flag and ends the loop.
 */
package com.drarivel.fusion

import android.os.SystemClock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import timber.log.Timber

internal suspend fun ShareIntentHandleActivity.waitForShareUris(
    loopDone: Ref.BooleanRef,
    startTime: Long
){
    // Show a waiting notification once sharing takes longer than 3 seconds
    while (!loopDone.element) {
        delay(1000)
        // startTime must come from SystemClock.elapsedRealtime() for this difference to be
        // milliseconds. For example, startTime 10000 and a current reading of 13200 give 3200,
        // which is over the limit.
        val elapsedTime = SystemClock.elapsedRealtime() - startTime
        if (elapsedTime > 3000) {
            Timber.w("shareUris for-loop run over ${elapsedTime}ms")
            notificationProxy.sendNotification(NotificationMessage.ShareWaiting)
            // Setting the flag ends the wait right after the notification, so the loop stops even
            // though the transfer may still be running.
            loopDone.element = true
        }
    }
}
