/*
 * Resolves the IPv6 all-nodes link-local multicast group address used as the ping target.
 */
package com.taldalio.network

import androidx.annotation.WorkerThread
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope

@Suppress("BlockingMethodInNonBlockingContext")
@WorkerThread
private suspend inline fun CoroutineScope.udpPing6Group(): InetAddress {
  return InetAddress.getByName("FF02::1")
}
