/*
 * Sends msg through the channel's b. If that throws, it calls f(null) on the result of
 * deferred.p(), and runCatching also swallows any failure from that call.
 */
package com.taldalio.network

import D7.m_2

import F7.k
import F7.w_2

suspend fun startDefaultNetPushBack(
    msg: NetMsg,
    channel: k<NetMsg>,
    deferred: m_2<w_2<NetNotify>?>
) {
    channel.runCatching { b(msg) }
        .onFailure {
            deferred.runCatching {
                p()?.f(null)
            }
        }
}
