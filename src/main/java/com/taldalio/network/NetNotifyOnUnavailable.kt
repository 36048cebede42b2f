package com.taldalio.network

// 网络变更通知
internal data class NetNotifyOnUnavailable(val tag: Int = -1) :
    NetNotify
