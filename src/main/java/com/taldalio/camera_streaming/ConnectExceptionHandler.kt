/*
 * Handles uncaught exceptions from the connect job by logging them with their coroutine context;
 * nothing is rethrown or recovered.
 */
package com.taldalio.camera_streaming

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

internal class ConnectExceptionHandler(key : CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.tag("host-camera").e(exception, "[Caught] connect job, $context")
    }
}
