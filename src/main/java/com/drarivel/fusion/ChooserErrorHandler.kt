/*
 * A coroutine exception handler that logs each uncaught exception at debug level, tagged with the
 * coroutine context it came from.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

/**
 * The key comes from the caller. Coroutines find their handler by CoroutineExceptionHandler.Key,
 * so any other key leaves this element unused.
 */
class ChooserErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.d(exception, "[Caught] $context")
    }
}
