package com.taldalio.network

/**
 * Outgoing Wi-Fi Direct calls: report the phone's name, or ask to disconnect.
 */
interface IP2pControl {

    /**
     * 上报手机的 Wi-Fi Direct 名称
     */
    fun reportPhoneWifiDirectName(
        wifiDirectName: String
    )

    /**
     * 发送取消 Wi-Fi Direct 的请求
     */
    fun sendWifiDirectDisconnectRequestToPc()
}
