/*
 * Parcelable access-point mode holding a tag, connection key, SSID and optional spec.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey
import kotlinx.parcelize.Parcelize

@Parcelize
data class NetModeAP(
    val tag: Long,
    val connectKey: ConnectKey,
    val ssid: String,
    val netSpecAp: NetSpecAp?,
) : NetMode {
}
