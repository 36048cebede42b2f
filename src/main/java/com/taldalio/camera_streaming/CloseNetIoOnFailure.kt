package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetIo
import kotlin.coroutines.CoroutineContext

// Closes a connection that was built but never delivered because the waiter was cancelled.
internal object CloseNetIoOnFailure : Function3<Throwable, NetIo?, CoroutineContext, Unit> {
    /**
     * A null connection needs no cleanup, and any failure from close() is swallowed.
     */
    override fun invoke(cause: Throwable, io: NetIo?, context: CoroutineContext) {
        if (io != null) {
            runCatching {
                io.close()
            }
        }
    }
}
