/*
 * Logs any uncaught coroutine exception, with its coroutine context, as a warning under the
 * HostManager tag, and rethrows nothing.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.w
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * CoroutineExceptionHandler.Key is a single object, so this parameter can only be that key, which
 * makes the element act as the context's exception handler.
 */
class ApModeAlreadyConnectedExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        w(Tags.HostManager, "[Caught] $context", exception)
    }
}
