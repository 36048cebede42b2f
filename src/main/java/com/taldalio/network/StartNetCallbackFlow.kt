/*
 * Serves as the body of a w_2 producer for NetNotify values. It registers a NetModeCallback built
 * on this producer for the request, offers the producer to deferred through Q, and hands Q4_2.a a
 * block that logs and unregisters the callback.
 */
package com.taldalio.network

import D7.m_2

import F7.w_2

import W3.Q4_2

import android.net.NetworkRequest

import timber.log.Timber

suspend fun w_2<NetNotify>.startNetCallbackFlow(
    timeoutMs: Int?,
    mode: HostNetMode,
    request: NetworkRequest,
    deferred: m_2<w_2<NetNotify>?>
) {
    val callback = NetModeCallback(this)
    // 请求网络
    if (timeoutMs == null) {
        mode.connectivityManager.requestNetwork(
            request,
            callback
        )
    } else {
        mode.connectivityManager.requestNetwork(
            request,
            callback,
            timeoutMs
        )
    }
    // 把当前 scope 交给 deferred，deferred 已被完成时结束当前 scope
    if (!deferred.Q(this)) {
        f(null)
    }
    // 取消注册
    Q4_2.a(this) {
        val logger = Timber.Forest
        logger.c("host-net-mode")
        logger.d("await close, net")
        mode.connectivityManager
            .unregisterNetworkCallback(callback)
    }
}
