package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

// 网络变更通知
internal data class NetNotifyScope(val scope: ProducerScope<NetNotify>) :
    NetNotify
