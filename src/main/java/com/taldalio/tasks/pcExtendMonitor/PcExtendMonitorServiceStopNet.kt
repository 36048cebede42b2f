/*
 * Closes a network I/O handle, discarding any exception the close throws.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.nsdtool.NetIo

class PcExtendMonitorServiceStopNet(private val io: NetIo) {
    operator fun invoke() {
        try {
            io.close()
        } catch (e: Throwable) {
            // Closing errors are ignored.
        }
    }
}
