package com.taldalio.camera_streaming

import java.util.concurrent.atomic.AtomicLong

private val tagCounter = AtomicLong()

/**
 * A new tag for each message or action built without one, so that two such data class instances
 * never compare equal.
 */
internal fun nextTag(): Long = tagCounter.incrementAndGet()
