/*
 * Reacts to each notification in the flow. A scope notification stores the producer scope in the
 * deferred and launches udpPing4ExNotifyBlock only once. A ready notification runs udpPing4ExBlock
 * with the channel, message and multicast address. Complete or error closes the stored scope. The
 * deferred is the shared hand-off: closing awaits it, so a complete or error that arrives before
 * any scope suspends until one is stored.
 */
package com.taldalio.network

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.u_2
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.spi.AbstractSelector
import java.util.concurrent.atomic.AtomicBoolean

class UdpPing4NotifyHandler(
    private val deferred: CompletableDeferred<ProducerScope<UdpNotify>?>,
    private val service: NetService,
    private val supervisorJob: CompletableJob,
    private val buffer: ByteBuffer,
    private val receivedData: ByteArray,
    private val abort: AtomicBoolean,
    private val selector: AbstractSelector,
    private val datagramChannel: DatagramChannel,
    private val message: ByteArray,
    private val multicastAddress: InetSocketAddress
) {

    suspend operator fun invoke(notify: UdpNotify) {
        // If the deferred was completed with null, the safe call skips the close and nothing is
        // closed.
        when (notify) {
            is UdpNotifyComplete,
            is UdpNotifyError -> deferred.await()?.close()
            is UdpNotifyReady -> withContext(Dispatchers.IO) {
                // Runs on Dispatchers.IO, so the channel work leaves the caller's dispatcher.
                udpPing4ExBlock(
                    u_2(), datagramChannel, message, multicastAddress
                )
            }
            is UdpNotifyScope -> {
                val scope = notify.scope
                // Only the first scope is kept; any later one is closed right away
                if (deferred.complete(scope))
                    // The launched coroutine's parent job is supervisorJob, so cancelling that job
                    // stops this block.
                    service.lifecycleScope.launch(
                        Dispatchers.Default + supervisorJob
                    ) {
                        udpPing4ExNotifyBlock(
                            buffer,
                            receivedData,
                            deferred,
                            abort,
                            selector,
                            datagramChannel,
                            notify
                        )
                    }
                else notify.scope.close()
            }
        }
    }
}
