/*
 * Sends one CmmScope to the flow's collector, then keeps the producer open until the channel
 * closes.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<CmmScope>.awaitCloseChannel() {
    val scope = CmmScope(this)
    // Suspends if the channel cannot yet accept the element.
    send(scope)
    // Without this the producer would finish and close the flow right after sending.
    awaitClose {
        d(Tags.HostManager, "await close, CMM")
    }
}
