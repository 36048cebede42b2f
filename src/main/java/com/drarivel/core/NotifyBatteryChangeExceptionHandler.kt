/*
 * A coroutine exception handler that passes each exception it receives, with its coroutine
 * context, to ComposeDialogHelper.logCaught under the HostManager tag with a "[Caught] " prefix;
 * the caller supplies the key.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import helpers.ComposeDialogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class NotifyBatteryChangeExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ComposeDialogHelper.logCaught("[Caught] ", context, Tags.HostManager, exception)
    }
}
