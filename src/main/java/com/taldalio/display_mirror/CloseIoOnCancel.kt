/*
 * Cancellation callback for resume: closes a connection that arrives too late, swallowing any
 * error thrown while closing.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo
import kotlin.coroutines.CoroutineContext

object CloseIoOnCancel : Function3<Throwable, NetIo?, CoroutineContext, Unit> {
    override fun invoke(cause: Throwable, io: NetIo?, context: CoroutineContext) {
        io?.let {
            try {
                it.close()
            } catch (ignored: Throwable) { }
        }
    }
}
