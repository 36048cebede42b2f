/*
 * Sends this run-task producer's scope through its own channel as an IO scope message, then
 * suspends until that channel closes.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import logging.LogTrees

internal suspend inline fun ProducerScope<PcExtendMonitorIoMsg>.awaitRunTaskClose() {
    channel.send(PcExtendMonitorIoMsgScope(this))
    awaitClose {
        LogTrees.logger.tag("EXTEND_SERVICE")
        LogTrees.logger.d("await close, extend io msg")
    }
}
