/*
 * Wraps the channel in a CommonControlScope, sends it into that channel, then suspends until the
 * channel closes.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.awaitClose

suspend fun initChannel(channel: LeChannelScope) {
    val controlScope = CommonControlScope(channel)
    channel.send(controlScope)
    channel.awaitClose {
        val logger = e_2.a
        logger.c("td")
        logger.d("await close, task message")
    }
}
