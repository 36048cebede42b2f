/*
 * Logs "control flow start" through Timber.Forest, after first calling c with the "host-net-mode"
 * string.
 */
package com.taldalio.network

import timber.log.Timber

// Log 控制流开始
fun logControlFlowStart() {
    val logger = Timber.Forest
    logger.c("host-net-mode")
    logger.d("control flow start")
}
