/*
 * Runs the handshake for a new connection and posts the result back onto the message channel as an
 * MMsgOnHandshake carrying the same io.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope

private suspend fun controlLoopHandshake(service: CameraService, msg: MMsgOnConnect, config: StreamingConfig, deferred: Deferred<ProducerScope<MMsg>?>) {
    val response = try {
        val io = msg.io
        val type = config.streamingType
        val accessToken = config.moduleInfo.accessToken
        service.beginHandshake(io, type, accessToken, service.pipelineInfo)
    } catch (e: Throwable) {
        // A failed handshake is still reported, as a message with a null response.
        null
    }
    // Hand the handshake result to the message channel once it is available; failures are ignored.
    runCatching {
        // Waits for the channel scope; if it resolves to null, nothing is sent.
        val scope = deferred.await()
        scope?.let {
            val handshakeMsg = MMsgOnHandshake(msg.io, response)
            it.send(handshakeMsg)
        }
    }
}
