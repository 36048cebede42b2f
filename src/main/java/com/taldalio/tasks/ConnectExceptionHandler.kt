/*
 * Coroutine exception handler registered under the supplied key; for each uncaught throwable it
 * calls c with "DSS" on e_2.a, then e with the throwable and a message naming the context.
 */
package com.taldalio.tasks

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import O7.e_2

class ConnectExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        val log = e_2.a
        log.c("DSS")
        log.e(e, "[Caught] connect job, $context")
    }
}
