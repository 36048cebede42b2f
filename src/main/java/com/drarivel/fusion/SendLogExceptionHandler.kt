/*
 * Coroutine exception handler that logs each uncaught throwable through
 * ComposeDialogHelper.logCaught with a "[Caught] " prefix and the MethodHandlerFile tag.
 */
package com.drarivel.fusion

import helper.ComposeDialogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import com.taldalio.common.Tags

/**
 * The only value of this key type is the CoroutineExceptionHandler companion key, under which
 * coroutines find the handler.
 */
class SendLogExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        ComposeDialogHelper.logCaught("[Caught] ", context, Tags.MethodHandlerFile, throwable)
    }
}
