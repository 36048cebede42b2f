/*
 * Coroutine exception handler that only logs each exception it receives, prefixed "[Caught] "
 * under the host-manager tag, and is registered under the key given to its constructor.
 */
package com.drarivel.core

import helper.ComposeDialogHelper

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

import com.taldalio.common.Tags

class CentralHostReceivePcFileExceptionHandler(key : CoroutineExceptionHandler.Key) : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(key) {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        ComposeDialogHelper.logException("[Caught] ", context, Tags.HostManager, exception)
    }
}
