/*
 * Logs exceptions that reach this coroutine handler through ComposeDialogHelper, using the
 * "[Caught] " prefix and the MethodHandlerFile tag.
 */
package com.drarivel.fusion

import helper.ComposeDialogHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExportExceptionHandler2(key: CoroutineExceptionHandler.Key)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Nothing is rethrown or shown to the user here; the exception and its context are
            // only passed to the log call.
            ComposeDialogHelper.logException("[Caught] ", context, Tags.MethodHandlerFile, exception)
        }
    }
