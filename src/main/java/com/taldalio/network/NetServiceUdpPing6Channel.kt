/*
 * Emits one UdpNotifyScope wrapping the producer scope, then suspends until the channel closes,
 * keeping the flow open.
 */
package com.taldalio.network

import androidx.annotation.WorkerThread
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@Suppress("BlockingMethodInNonBlockingContext")
@WorkerThread
private suspend inline fun ProducerScope<UdpNotify>.udpPing6Channel() {
  val notify = UdpNotifyScope(scope = this)
  send(notify)
  awaitClose { }
}
