/*
 * Mirror projection task carrying an optional event PendingIntent and three boolean flags that
 * control mirroring, server notification and event reporting.
 */
package com.taldalio.core

import android.app.PendingIntent

data class ProjectionTaskMirror(
    val updateMirrorEventPendingIntent: PendingIntent?,
    val mirroring: Boolean,
    val serverNotify: Boolean,
    val reportEvent: Boolean,
): ProjectionTask
