/*
 * Coroutine body that calls host.onShareFileComplete once for one finished share task. create
 * copies serial and taskResult into a new instance for each launch, and invoke starts it with
 * Result.success(Unit). invokeSuspend either finishes at once, or suspends and finishes later when
 * resumed with label 1.
 */
package com.drarivel.core

import com.taldalio.tasks.TaskCompleteResult

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

@DebugMetadata(f = "CentralHost.kt", l = [1223], m = "invokeSuspend", c = "com.drarivel.core.CentralHost\$dataShareCallback\$1\$onComplete\$1")
internal class DataShareOnCompleteBlock(private val host: CentralHost,
                                        private val serial: Int,
                                        private val taskResult: TaskCompleteResult?,
                                        completion: Continuation<Any?>?
): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 before the call to onShareFileComplete, and 1 once that call has been made.
     */
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return DataShareOnCompleteBlock(host, serial, taskResult, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as DataShareOnCompleteBlock).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                label = 1
                // Setting label to 1 first means that a resumption after this suspension goes to
                // the branch that only checks the result.
                if (host.onShareFileComplete(serial, taskResult, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }

            1 -> {
                // Rethrows a failure from onShareFileComplete; a success value is ignored and Unit
                // is returned.
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        return Unit
    }
}
