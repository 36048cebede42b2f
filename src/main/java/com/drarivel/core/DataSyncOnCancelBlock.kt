/*
 * Coroutine body launched on cancellation; it sends NotificationMessage.ReceiveFileFail through
 * host.notificationProxy once. invokeSuspend runs as a two-step state machine on label. Step 0
 * makes the call; if that call suspends, the resumption arrives with label 1 and only checks for
 * failure.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(
    f = "CentralHost.kt",
    l = [1405],
    m = "invokeSuspend",
    c = "com.drarivel.core.CentralHost\$dataSyncCallback\$1\$onCancel\$1"
)
internal class DataSyncOnCancelBlock(
    private val host: CentralHost, completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 until sendNotification has been called, and 1 afterwards; any other value throws
     * IllegalStateException.
     */
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each launch gets a fresh instance with label 0 that shares only host.
        return DataSyncOnCancelBlock(host, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as DataSyncOnCancelBlock).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                label = 1
                if (host.notificationProxy.sendNotification(
                        NotificationMessage.ReceiveFileFail, this
                    ) === COROUTINE_SUSPENDED
                ) {
                    return COROUTINE_SUSPENDED
                }
            }

            1 -> {
                // Rethrows an exception that the notification send resumed with; on success, the
                // block returns Unit.
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        return Unit
    }
}
