/*
 * An OpType whose default tag, the creation time in nanoseconds, keeps instances distinct.
 */
package com.taldalio.nsdtool

import android.os.SystemClock

data class Close(
    val tag: Long = SystemClock.elapsedRealtimeNanos()
) : OpType
