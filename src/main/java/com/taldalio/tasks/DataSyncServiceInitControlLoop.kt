/*
 * Collects control messages through a buffer and hands each to handleTaskMsg in turn. The catch
 * sits upstream of onEach, so it only logs failures from the channel or buffer, not from the
 * handler. Completion of the flow for any reason cancels the deferred scope.
 */
package com.taldalio.tasks

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

internal suspend fun DataSyncService.initControlLoop(channel: Flow<TaskMsg>, deferred: CompletableDeferred<ProducerScope<TaskMsg>>, launchScope: CoroutineScope) {
    channel
        .buffer()
        .catch { e ->
            Timber.tag("SDS").e(e)
        }
        .onCompletion {
            // Cancelling the deferred fails anyone still waiting for the producer scope; it has no
            // effect once the deferred is already completed.
            deferred.cancel()
        }
        .onEach { msg ->
            handleTaskMsg(msg, deferred, launchScope)
        }
        .collect()
}
