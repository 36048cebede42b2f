/*
 * A coroutine exception handler that logs each uncaught exception at debug level, tagged with the
 * coroutine context where it happened.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

/**
 * The caller must pass CoroutineExceptionHandler.Key. Coroutines look up their handler under that
 * key, so any other key means this element is never found.
 */
class MediaPickErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.d(exception, "[Caught] $context")
    }
}
