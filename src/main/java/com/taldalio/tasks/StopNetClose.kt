package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo

/**
 * Close the Network I/O, no matter what.
 */
fun stopNetClose(io: NetIo) {
    // runCatching swallows any exception from close, so a failing close never reaches the caller.
    runCatching {
        io.close()
    }
}
