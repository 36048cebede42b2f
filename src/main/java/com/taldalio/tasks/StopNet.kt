package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Close [io] on an IO thread without propagating errors. */
suspend fun stopNet(io: NetIo) {
    // Close may block, so it runs on the IO dispatcher.
    withContext(Dispatchers.IO) {
        kotlin.runCatching {
            io.close()
        }
    }
}
