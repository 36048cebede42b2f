/*
 * Coroutine handler that sends uncaught coroutine exceptions to ComposeDialogHelper's logger under
 * the MethodHandlerFile tag, prefixed "[Caught] ".
 */
package com.drarivel.fusion

import helper.ComposeDialogHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExportExceptionHandler3(key: CoroutineExceptionHandler.Key)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Handling ends with logging; the exception is not rethrown.
        ComposeDialogHelper.logException("[Caught] ", context, Tags.MethodHandlerFile, exception)
    }
}
