/*
 * Closes a NetIo when invoked and swallows any exception that close throws.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.nsdtool.NetIo

internal class StopNetAction(private val io: NetIo) {
    suspend operator fun invoke() {
        // 关闭 NetIo，忽略异常
        runCatching { io.close() }
    }
}
