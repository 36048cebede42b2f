/*
 * Collects the control flow in order. It prepares UI state on start, sends every message to
 * handleControlMessage, and on completion settles the deferred. It suspends until the flow ends.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * 接收 HMsg 事件的协程。
 */

internal suspend fun collectControlMessages(
    scope: CoroutineScope,
    channel: Flow<HMsg>,
    activity: PxigoMainActivity,
    deferred: CompletableDeferred<ProducerScope<HMsg>?>
) {
    channel
        .onStart {
            // An exception from initUiState is printed and swallowed, so collection still starts.
            try {
                activity.initUiState()
            } catch (e: Throwable) {
                println("mira:error onStart $channel")
            }
        }
        .onCompletion {
            onControlFlowCompletion(activity, deferred, it)
        }
        .collect {
            handleControlMessage(it, deferred, activity, scope)
        }
}
