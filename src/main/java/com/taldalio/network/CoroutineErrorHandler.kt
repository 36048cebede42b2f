/*
 * Forwards each uncaught coroutine exception, with its context text, to e under the WiFiDirect
 * tag.
 */
package com.taldalio.network

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The parameter type pins the key to CoroutineExceptionHandler.Key, under which coroutines look up
 * their handler.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        e(Tags.WiFiDirect, exception, "[Caught] $context")
    }
}
