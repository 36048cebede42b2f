/*
 * An OpType value tagged with its creation time in nanoseconds, plus a timeout flag.
 */
package com.taldalio.nsdtool

import android.os.SystemClock

internal data class Eof(
    val tag: Long = SystemClock.elapsedRealtimeNanos(),
    val timeout: Boolean = false
) : OpType
