/*
 * Reads an exact byte count from a NetIo and tears down a task resource.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer

internal suspend fun NetIo.readBytes(length: Int): ByteArray {
    var offset = 0
    var size: Int
    val result = ByteArray(length)
    // Reads repeat until length bytes are filled, because one read may return fewer; a length of 0
    // reads nothing.
    while (offset < length) {
        val buf = readBuffer(length - offset).array()
        size = buf.size
        System.arraycopy(buf, 0, result, offset, size)
        offset += size
    }
    return result
}

internal suspend fun PcExtendMonitorTaskResource.release() {
    // Completing with null first keeps await from suspending when no scope was set.
    deferred.complete(null)
    deferred.await()?.close()
    connectJob?.apply {
        connectJob = null
        cancel()
    }
    taskJob?.apply {
        taskJob = null
        cancel()
    }
    netIo?.apply {
        netIo = null
        close()
    }
}
