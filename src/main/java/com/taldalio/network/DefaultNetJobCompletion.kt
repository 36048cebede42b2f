/*
 * Logs that the default-network flow completed, with no other effect.
 */
package com.taldalio.network

import timber.log.Timber

internal fun defaultNetJobCompletion() {
    val logger = Timber.Forest
    logger.c("host-net-mode")
    logger.d("control flow completion")
}
