/*
 * Ends a download by closing the request I/O it was given.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.nsdtool.NetIo

internal fun closeDownload(requestIo: NetIo) {
    requestIo.close()
}
