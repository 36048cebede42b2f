/*
 * Coroutine exception handler that logs each uncaught exception and its coroutine context under
 * the Wi-Fi Direct tag, without rethrowing it; its context key is taken from the constructor.
 */
package com.taldalio.network

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class P2pHelperInitExceptionHandler(key: CoroutineExceptionHandler.Key) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        e(Tags.WiFiDirect, exception, "[Caught] $context")
    }
}
