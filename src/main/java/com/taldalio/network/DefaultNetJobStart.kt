/*
 * Logs that collection of the default-network flow is starting.
 */
package com.taldalio.network

import timber.log.Timber

internal fun defaultNetJobStart() {
    val logger = Timber.Forest
    logger.c("host-net-mode")
    logger.d("control flow start")
}
