/*
 * Holds a shared atomic long seeded from the boot-relative nanosecond clock.
 */
package com.taldalio.core.bluetooth

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

internal object DescToken {
    val token = AtomicLong(SystemClock.elapsedRealtimeNanos())
}
