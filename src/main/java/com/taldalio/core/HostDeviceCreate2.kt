/*
 * A suspend function object that collects a flow of HdMsgScope values in the given scope and logs
 * each one. The deferred is completed when the flow ends, normally or with an error. Each element
 * is handled by device.messages.on in its own coroutine named HostHdDispatch, so handlers can
 * overlap and finish out of order.
 */
package com.taldalio.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HostDeviceCreate2(
   private val channel: Flow<HdMsgScope>,
   private val deferred: CompletableDeferred<Unit>,
   private val device: HostDevice
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        channel
            .cancellable()
            .onEach { msg -> d(Tags.HostManager, "dispatch hd msg, ${msg::class.java.simpleName}") }
            .onCompletion { deferred.complete(Unit) }
            .collect { msg ->
                deferred.await()
                scope.launch(CoroutineName("HostHdDispatch")) {
                    device.messages.on(msg)
                }
            }
    }
}
