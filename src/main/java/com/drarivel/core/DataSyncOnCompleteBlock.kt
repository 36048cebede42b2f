/*
 * Coroutine body that hands one completed task's TaskCompleteResult to
 * host.onReceivePcFileComplete. invoke builds a fresh instance through create, carrying host and
 * taskResult, and runs invokeSuspend with Result.success(Unit). Label 0 makes the call, and label
 * 1 is the resumption after that call suspended.
 */
package com.drarivel.core

import com.taldalio.tasks.TaskCompleteResult

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(f = "CentralHost.kt", l = [1379], m = "invokeSuspend", c = "com.drarivel.core.CentralHost\$dataSyncCallback\$1\$onComplete\$1")
internal class DataSyncOnCompleteBlock(
    private val host: CentralHost,
    private val taskResult: TaskCompleteResult?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Set to 1 just before onReceivePcFileComplete is called, so that a suspended call resumes
     * into the completion branch.
     */
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return DataSyncOnCompleteBlock(host, taskResult, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as DataSyncOnCompleteBlock).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // Throws at once if the coroutine starts with a failure, before the callback is
                // called.
                result.getOrThrow()
                label = 1
                if (host.onReceivePcFileComplete(taskResult, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }

            1 -> {
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        return Unit
    }
}
