package com.taldalio.network

import java.nio.channels.spi.AbstractSelector
import kotlin.time.Duration

/**
 * Select treats a 0 timeout as no limit; the loop always passes at least 1 ms.
 */
suspend fun udpPingSelect(selector: AbstractSelector, remain: Duration): Int =
    selector.select(remain.inWholeMilliseconds)
