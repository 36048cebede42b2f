/*
 * Coroutine exception handler that logs uncaught failures through the shared e helper instead of
 * going through the dialog helper.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CentralHostCheckAndClearDeviceDbExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The context's string form is put directly into the message text after "[Caught] ".
        e(tag = Tags.HostManager, message = "[Caught] $context", throwable = exception)
    }
}
