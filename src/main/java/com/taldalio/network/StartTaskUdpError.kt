package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

// Error handler of the UDP task flow: the error is swallowed.
private suspend fun FlowCollector<*>.startTaskUdpError(e: Throwable) {
}
