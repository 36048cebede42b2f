package com.taldalio.core.bluetooth

internal suspend fun fetchServerIpNewAction(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
    // Only issues the IPv4 request; no result or failure is handled here.
    requestServerIpV4(message, extend)
}
