/*
 * Hands this control-loop producer's scope to its collector as a scope message, then keeps the
 * producer suspended until the channel closes.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import logging.LogTrees

internal suspend inline fun ProducerScope<PcExtendMonitorMsg>.awaitControlLoopClose() {
    channel.send(PcExtendMonitorMsgScope(this))
    awaitClose {
        LogTrees.logger.tag("EXTEND_SERVICE")
        LogTrees.logger.d("await close, task msg")
    }
}
