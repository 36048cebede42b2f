/*
 * Coroutine exception handler that, once in a coroutine context, only logs the exceptions it
 * receives, prefixed "[Caught] " under the host-manager tag.
 */
package com.drarivel.core

import helper.ComposeDialogHelper

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

import com.taldalio.common.Tags

/**
 * The element registers under the key it is given, so passing CoroutineExceptionHandler.Key makes
 * it the context's exception handler.
 */
class CentralHostClipboardExceptionHandler(key : CoroutineExceptionHandler.Key)
    : CoroutineExceptionHandler, AbstractCoroutineContextElement(key)
{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ComposeDialogHelper.logException("[Caught] ", context, Tags.HostManager, exception)
    }
}
