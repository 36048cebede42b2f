/*
 * Atomically hands out increasing tokens, seeded from the since-boot nanosecond clock.
 */
package com.taldalio.core.bluetooth

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

/**
 * 分配单调递增的Token
 */
object TokenBuilder {

	private val token = AtomicLong(SystemClock.elapsedRealtimeNanos())

	fun alloc() = token.incrementAndGet()
}
