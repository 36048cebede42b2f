/*
 * Coroutine exception handler that sends any uncaught coroutine failure to the dialog helper's
 * logger instead of rethrowing it.
 */
package com.drarivel.core

import X3.ComposeDialogHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CentralHostAskStopPcExtendExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The "[Caught] " prefix plus the context identify which coroutine failed; the tag is
        // host-manager.
        ComposeDialogHelper.logException("[Caught] ", context, Tags.HostManager, exception)
    }
}
