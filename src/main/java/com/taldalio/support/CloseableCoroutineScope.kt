/*
 * Wraps a coroutine context, by default a SupervisorJob on Dispatchers.Main.immediate, as a scope
 * whose close() cancels that context and every coroutine in it.
 */
package com.taldalio.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

class CloseableCoroutineScope(
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate
) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
