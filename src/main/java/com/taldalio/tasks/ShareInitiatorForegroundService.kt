/*
 * ShareInitiator variant holding a start id and a progress PendingIntent.
 */
package com.taldalio.tasks

import android.app.PendingIntent

data class ShareInitiatorForegroundService(
    val startId:Int,
    val pendingIntentProgress: PendingIntent
) : ShareInitiator
