/*
 * Joins the network the peer named, choosing AP or Wi-Fi Direct by the given mode.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.NetworkModeKey

suspend fun CentralHost.apModeResponseCoroutine(apOrDirect: NetworkModeKey, ssid: String, pcApModePassword: String, key: ConnectKey) {
    when (apOrDirect) {
        NetworkModeKey.AP -> {
            // AP mode uses the supplied SSID and password.
            netModeHelper.joinApNetwork(ssid, pcApModePassword, key)
        }
        NetworkModeKey.WiFiDirect -> {
            // Wi-Fi Direct passes the phone UUID instead of the SSID and password.
            netModeHelper.joinWiFiDirectNetwork(key, phoneUuid)
        }
    }
}
