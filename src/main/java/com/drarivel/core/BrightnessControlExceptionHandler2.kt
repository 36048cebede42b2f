/*
 * A coroutine exception handler that logs uncaught exceptions with a "[Caught] " prefix under the
 * HostManager tag.
 */
package com.drarivel.core

import ui.ComposeDialogHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BrightnessControlExceptionHandler2 : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logging here handles the exception, so it is not thrown again and the crash goes no
        // further.
        ComposeDialogHelper.logWithTag("[Caught] ", context, Tags.HostManager, exception)
    }
}
