package com.taldalio.network

import projection.ProjectionScope

// 网络变更通知
internal data class NetNotifyScope(val scope: ProjectionScope) :
    NetNotify
