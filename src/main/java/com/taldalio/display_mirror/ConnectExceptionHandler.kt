/*
 * Coroutine exception handler for connect jobs that only logs an uncaught exception with its
 * coroutine context and neither rethrows nor cancels anything else.
 */
package com.taldalio.display_mirror

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * The context key comes in as a parameter and goes to the element base, which makes the handler
 * retrievable under that key.
 */
class ConnectExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.tag("mirror-service").e(exception, "[Caught] connect job, $context")
    }
}
