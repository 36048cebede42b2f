/*
 * Acts as a coroutine exception handler registered under the CoroutineExceptionHandler key, which
 * is where coroutines look for a handler in their context; each uncaught exception goes to
 * ComposeDialogHelper.t with the context, a "[Caught] " prefix and Tags.Trace.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import helper.ComposeDialogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class HandleShareIntentExceptionHandler1(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ComposeDialogHelper.t("[Caught] ", context, Tags.Trace, exception)
    }
}
