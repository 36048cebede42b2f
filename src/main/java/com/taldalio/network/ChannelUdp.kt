package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// Emits one probe scope bound to this producer, then keeps the channel open until it is closed.
private suspend fun ProducerScope<UdpProbeMsg>.channelUdp() {
    // Offers the scope through the channel; send suspends if the channel's buffer is full.
    send(UdpProbeMsgScope(this))
    // Suspends until the channel is closed or cancelled; nothing needs releasing.
    awaitClose { }
}
