/*
 * Coroutine exception handler for the connect job. It logs each uncaught exception together with
 * the coroutine context in which it was raised.
 */
package com.taldalio.tasks

import O7.e_2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

@Suppress("unused")
class ConnectJobExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(ctx: CoroutineContext, exception: Throwable) {
        e_2.a.c("SDS")
        e_2.a.e(exception, "[Caught] connect job, $ctx")
    }
}
