package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

// Errors of the ping flow are ignored.
private suspend inline fun udpPing6OnError(collector: FlowCollector<UdpNotify>, cause: Throwable) = Unit
