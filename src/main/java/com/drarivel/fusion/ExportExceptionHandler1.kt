/*
 * Coroutine exception handler that logs each exception it receives, with the "[Caught] " prefix
 * and the MethodHandlerFile tag, through ComposeDialogHelper.
 */
package com.drarivel.fusion

import helper.ComposeDialogHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExportExceptionHandler1(key: CoroutineExceptionHandler.Key):
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only logs; the exception is not rethrown here, and the coroutine context goes into the
        // log call.
        ComposeDialogHelper.logException("[Caught] ", context, Tags.MethodHandlerFile, exception)
    }
}
