/*
 * Connects a drop-item flow to a DropSourceCollector bound to the caller's scope, so each item is
 * cached and forwarded to fileSourceChannel.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer

internal class DropSourceFlowJob(
    private val dropDataFlow: Flow<DropSource>,
    private val cache: CacheFolder,
    private val handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    private val fileSourceChannel: Channel<FilePack>,
) {
    suspend fun run(scope: CoroutineScope) {
        val collector = DropSourceCollector(cache, handler, scope, fileSourceChannel)
        // buffer() lets the upstream keep producing items while the collector is suspended copying
        // or sending.
        dropDataFlow.buffer().collect(collector)
    }
}
