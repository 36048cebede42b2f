/*
 * Coroutine exception handler that sends every uncaught coroutine failure, with its context, to
 * ComposeDialogHelper.logCaught under the HostManager tag.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import compose.ComposeDialogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ApModeExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logging is its only action, and the exception is not rethrown.
        ComposeDialogHelper.logCaught("[Caught] ", context, Tags.HostManager, exception)
    }
}
