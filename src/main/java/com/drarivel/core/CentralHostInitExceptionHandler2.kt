/*
 * A second handler with the same behaviour: each uncaught coroutine exception is logged with its
 * context, prefixed "[Caught] ", under HostManager.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import helpers.DataClassHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

class CentralHostInitSecondExceptionHandler : CoroutineExceptionHandler {
    /**
     * Sharing the standard key means a context holds at most one handler, so adding this to a
     * context replaces the other one.
     */
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DataClassHelper.logException("[Caught] ", context, Tags.HostManager, exception)
    }
}
