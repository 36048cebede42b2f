/*
 * Handles one UdpNotify event of the IPv6 UDP ping. A scope event completes the deferred at most
 * once: the first scope starts udpPing6Receive in the service's lifecycle scope under the
 * supervisor job, and any later scope is cancelled at once. A ready event runs udpPing6Ex on the
 * IO dispatcher and rethrows its failure through getOrThrow. Complete and error events wait for
 * the first scope and cancel it, which ends the producer's awaitClose.
 */
package com.taldalio.network

import androidx.lifecycle.lifecycleScope
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.spi.AbstractSelector
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("BlockingMethodInNonBlockingContext")
private suspend inline fun udpPing6Notify(
  deferred: CompletableDeferred<ProducerScope<UdpNotify>?>,
  service: NetService,
  supervisorJob: CompletableJob,
  buffer: ByteBuffer,
  receivedData: ByteArray,
  abort: AtomicBoolean,
  selector: AbstractSelector,
  channel: DatagramChannel,
  message: ByteArray,
  multicastAddress: InetSocketAddress,
  notify: UdpNotify
) = when (notify) {
  is UdpNotifyScope -> {
    // complete returns false once the deferred already holds a scope, so at most one receive loop
    // is started from here.
    val isComplete = deferred.complete(notify.scope)
    if (!isComplete) {
      notify.scope.cancel()
    } else {
      service.lifecycleScope.launch(Dispatchers.Default + supervisorJob) {
        udpPing6Receive(
          buffer = buffer,
          receivedData = receivedData,
          notify = notify,
          abort = abort,
          selector = selector,
          channel = channel
        )
      }
    }
  }
  is UdpNotifyReady -> {
    // Shared with the sending block, which fills it in.
    val key = Ref.ObjectRef<SelectionKey>()
    withContext(context = Dispatchers.IO) {
      udpPing6Ex(
        key = key,
        channel = channel,
        message = message,
        multicastAddress = multicastAddress
      )
    }.getOrThrow()
  }
  is UdpNotifyComplete,
  is UdpNotifyError -> deferred.await()?.cancel()
}
