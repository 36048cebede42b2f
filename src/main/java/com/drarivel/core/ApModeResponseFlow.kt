/*
 * Joins the network picked by the mode key through the host's network helper: an access point by
 * SSID and password, or Wi-Fi Direct using the phone's UUID.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.NetworkModeKey
import kotlin.jvm.internal.Ref

internal suspend fun apModeResponseFlow(apOrDirect: NetworkModeKey, host: CentralHost, ssid: String, pcApModePassword: Ref.ObjectRef<*>, connectKey: ConnectKey) {
    when (apOrDirect) {
        NetworkModeKey.AP -> {
            // The password holder's element is cast to String, so a null or non-String element
            // throws ClassCastException here.
            host.netModeHelper.joinApNetwork(
                ssid,
                pcApModePassword.element as String,
                connectKey
            )
        }

        NetworkModeKey.WiFiDirect -> {
            host.netModeHelper.joinWiFiDirectNetwork(
                connectKey,
                host.phoneUuid
            )
        }
    }
}
