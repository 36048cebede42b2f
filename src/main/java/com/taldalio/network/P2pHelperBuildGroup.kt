/*
 * Asks the helper to create a Wi-Fi P2P group whose network name is built from the device name,
 * with a set passphrase and operating frequency. It logs the outcome and returns true only for
 * ReasonCodeSuccess.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e

internal suspend fun buildGroup(deviceName: String, helper: P2pHelper, p2pChannel: WifiP2pManager.Channel): Boolean {
    d(Tags.WiFiDirect, "build group, $deviceName")

    val androidConfig = WifiP2pConfig.Builder()
        .setNetworkName("DIRECT-gy-$deviceName")
        .setPassphrase("12345678")
        .setGroupOperatingFrequency(2)
        .build()
    // The when has no else branch, so it compiles only because the result type permits just these
    // two cases.
    return when (val result = helper.createGroup(p2pChannel, androidConfig)) {
        is ReasonCodeFail -> {
            e(Tags.WiFiDirect, "5G group creation onFailure. err_code: ${WiFiDirectUtils.reasonCode(result.reason)}")
            false
        }
        is ReasonCodeSuccess -> {
            d(Tags.WiFiDirect, "5G group creation onSuccess")
            true
        }
    }
}
