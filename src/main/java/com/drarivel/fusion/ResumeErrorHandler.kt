/*
 * A coroutine exception handler that reports each uncaught exception as a warning under the
 * Activity tag, with the coroutine context attached as text.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Pass CoroutineExceptionHandler.Key here. Coroutines look up their handler by that key, so any
 * other key leaves this handler unused.
 */
class ResumeErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Tags.Activity.assistWarn(attach = "[Caught] $context", throwable = exception)
    }
}
