/*
 * Logs each uncaught coroutine exception, with its context and message, under the td tag. It does
 * nothing else with the exception.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LeTaskCommonInitCoroutineExceptionHandler1 : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.Forest.apply {
            tag("td")
            d(exception, "[Caught] $context, ${exception.message}")
        }
    }
}
