package com.taldalio.camera_streaming

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Sends exactly one MMsgScope built on this producer, then waits for close.
 */
internal suspend fun ProducerScope<in MMsgScope>.msgFlow() {
    val mMsgScope = MMsgScope(this)
    this.send(mMsgScope)
    // Keep the producer open until the channel is closed.
    awaitClose { }
}
