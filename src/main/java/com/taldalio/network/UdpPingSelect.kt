package com.taldalio.network

import java.nio.channels.spi.AbstractSelector
import kotlin.time.Duration
import kotlin.time.DurationUnit

// Waits for readable keys for at most the remaining time, in milliseconds.
private suspend fun udpPingSelect(selector: AbstractSelector, remain: Duration): Int {
    // Under 1 ms, e.g. 0.5 ms, waits 1 ms instead, since 0 would block without limit.
    return selector.select(
        remain.toLong(
            DurationUnit.MILLISECONDS
        ).coerceAtLeast(1L)
    )
}
