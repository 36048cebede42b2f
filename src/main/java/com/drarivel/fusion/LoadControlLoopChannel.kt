/*
 * Producer side of the control channel, which sends its own ProducerScope to the collector wrapped
 * in an HMsgScope.
 */
package com.drarivel.fusion

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private val onAwaitClose: () -> Unit = { com.taldalio.common.d(com.taldalio.common.Tags.Activity, "await close, hmsg") }

/**
 * 接收 HMsg 事件的协程。
 */

internal suspend fun produceControlMessages(useControlChannel : ProducerScope<HMsg>) {
    val deferred = HMsgScope(useControlChannel)
    useControlChannel.send(deferred)
    // Suspends until the channel is closed or cancelled, logging when that happens; returning
    // earlier would end the producer.
    useControlChannel.awaitClose(onAwaitClose)
}
