/*
 * Receives exceptions left uncaught by coroutines whose context holds this element, and records
 * each one together with that context in a single message.
 */
package com.taldalio.tasks.pcExtendMonitor

import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Keying the element by CoroutineExceptionHandler.Key is what lets coroutines find it as their
 * handler.
 */
class ConnectExceptionHandler() :
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        e_2.a.run {
            c("EXTEND_SERVICE")
            e(exception, "[Caught] connect job, $context")
        }
    }
}
