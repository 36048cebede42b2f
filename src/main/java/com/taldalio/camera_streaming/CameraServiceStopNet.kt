/*
 * Closes the network I/O on the IO dispatcher and swallows any error that close throws.
 */
package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun stopNetNow(io: NetIo) {
    withContext(Dispatchers.IO) {
        try {
            io.close()
        } catch (t: Throwable) {
            // ignored
        }
    }
}
