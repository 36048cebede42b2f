/*
 * Discards every uncaught coroutine exception passed to it. The failing coroutine still completes
 * exceptionally, but nothing is logged or rethrown here.
 */
package com.taldalio.network

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TcpProbeExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // exceptions are ignored
    }
}
