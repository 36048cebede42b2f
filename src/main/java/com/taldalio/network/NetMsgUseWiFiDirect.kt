/*
 * NetMsg with a NetSpecWiFiDirect; recover defaults to false when callers omit it.
 */
package com.taldalio.network

internal data class NetMsgUseWiFiDirect(
    val netSpec: NetSpecWiFiDirect,
    val recover: Boolean = false
) : NetMsg
