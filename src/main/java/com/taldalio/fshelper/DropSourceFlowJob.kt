package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import x6.c0_2

internal class DropSourceFlowJob(
    private val dropDataFlow: Flow<DropSource>,
    private val cache: CacheFolder,
    private val handler: suspend CoroutineScope.(FileSourceEvent) -> Unit,
    private val fileSourceChannel: Channel<FilePack>,
) {
    /**
     * Collects in the caller's scope, so the collector cancelling that scope ends this collection.
     */
    suspend fun run(scope: CoroutineScope) {
        val collector = DropSourceCollector(cache, handler, scope, fileSourceChannel)
        c0_2.h(dropDataFlow).collect(collector)
    }
}
