/*
 * An OpType value tagged with its monotonic creation time in nanoseconds.
 */
package com.taldalio.nsdtool

import android.os.SystemClock

internal data class Init(
    val tag: Long = SystemClock.elapsedRealtimeNanos()
) : OpType
