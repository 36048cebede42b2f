package com.taldalio.network

import registry.e_2

/**
 * This only logs under the host-net-mode tag and changes no state.
 */
private suspend fun logControlFlowStart() {
    e_2.a.c("host-net-mode")
    e_2.a.d("control flow start")
}
