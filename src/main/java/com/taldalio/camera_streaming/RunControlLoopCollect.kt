/*
 * Wires the buffered message flow through ControlLoopFilter, ControlLoopTransform and
 * ControlLoopCollect, with the deferred channel scope and the service shared by these steps.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.flow.buffer
import F2.W0_2
import F2.X0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope
import y6.x_2

// Collects the control messages and dispatches each one in order.
internal suspend fun RunControlLoopCollect(channel: x6.k, deferred: Deferred<ProducerScope<MMsg>?>, service: CameraService, scope: CoroutineScope) {
    // buffer() runs the upstream in its own coroutine, so producers need not wait for each message
    // to be handled.
    val cFlow = channel.buffer()
    x6.t_2(X0_2({ ControlLoopFilter(it) }, cFlow), { ControlLoopTransform(deferred, service) })
        .collect(W0_2(x_2.e, { ControlLoopCollect(it, deferred, service, scope) }, 2))
}
