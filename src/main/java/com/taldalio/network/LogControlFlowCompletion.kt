/*
 * Logs "control flow completion" through Timber.Forest, after first calling c with the
 * "host-net-mode" string. It then passes null to deferred.Q.
 */
package com.taldalio.network

import D7.m_2

import F7.w_2

import timber.log.Timber

// Log 控制流完毕，并以 null 完成 deferred
fun logControlFlowCompletion(deferred: m_2<w_2<NetNotify>?>) {
    val logger = Timber.Forest
    logger.c("host-net-mode")
    logger.d("control flow completion")
    deferred.Q(null)
}
