/*
 * Coroutine exception handler: when installed in a coroutine context, it passes each uncaught
 * throwable to Tags.HostManager.e.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 這個類別是用來捕捉協程中的 exception
 */
@Suppress("ClassName")
class CheckAndClearDeviceDbExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    /**
     * The context is turned into text inside the message, and nothing is rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Tags.HostManager.e(exception, "[Caught] $context")
    }
}
