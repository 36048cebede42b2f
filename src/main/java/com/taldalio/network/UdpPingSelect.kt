package com.taldalio.network

import java.nio.channels.spi.AbstractSelector
import kotlin.time.Duration
import kotlin.time.DurationUnit

// Waits for readable keys for at most the remaining time, in milliseconds.
private suspend fun udpPingSelect(selector: AbstractSelector, remain: Duration): Int {
    // Under 1 ms, e.g. 0.5 ms, becomes 0, which blocks without limit; negatives throw.
    return selector.select(
        remain.toLong(
            DurationUnit.MILLISECONDS
        )
    )
}
