package com.taldalio.network

import registry.e_2

/**
 * Runs from onCompletion on normal end, failure or cancellation alike.
 */
internal fun defaultNetJobCompletion() {
    val logger = e_2.a
    logger.c("host-net-mode")
    logger.d("control flow completion")
}
