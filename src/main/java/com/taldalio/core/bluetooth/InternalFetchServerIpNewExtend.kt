/*
 * Every action extension triggers an IPv4 read, and the extend value is never read.
 */
package com.taldalio.core.bluetooth

internal suspend fun internalFetchServerIpNewExtend(extend: ActionExtend, readIpV4: suspend () -> Unit) {
    readIpV4()
}
