package com.taldalio.network

import registry.e_2

// Log 控制流开始
fun logControlFlowStart() {
    // Same "host-net-mode" and message call pair as the completion and close logs.
    val logger = e_2.a
    logger.c("host-net-mode")
    logger.d("control flow start")
}
