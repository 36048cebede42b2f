package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits no value to the collector and returns at once.
 */
private suspend fun FlowCollector<*>.udpPingEmpty() {
}
