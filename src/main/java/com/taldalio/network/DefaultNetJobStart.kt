package com.taldalio.network

import registry.e_2

/**
 * Runs from onStart, before defaultNetJob collects any notification.
 */
internal fun defaultNetJobStart() {
    val logger = e_2.a
    logger.c("host-net-mode")
    logger.d("control flow start")
}
