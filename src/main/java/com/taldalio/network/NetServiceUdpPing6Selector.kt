/*
 * Opens a fresh selector from the given provider with a blocking call, and nothing here closes it,
 * so the caller owns it.
 */
package com.taldalio.network

import androidx.annotation.WorkerThread
import java.nio.channels.spi.AbstractSelector
import java.nio.channels.spi.SelectorProvider
import kotlinx.coroutines.CoroutineScope

@Suppress("BlockingMethodInNonBlockingContext")
@WorkerThread
private suspend inline fun CoroutineScope.udpPing6Selector(
  provider: SelectorProvider
): AbstractSelector {
  return provider.openSelector()
}
