/*
 * Coroutine exception handler that passes any uncaught coroutine failure to the dialog helper's
 * logger instead of rethrowing it.
 */
package com.drarivel.core

import X3.ComposeDialogHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CentralHostAskPcExtendMonitorExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The log entry combines the "[Caught] " prefix, the failing context and the host-manager
        // tag.
        ComposeDialogHelper.logException("[Caught] ", context, Tags.HostManager, exception)
    }
}
