/*
 * Logs uncaught coroutine exceptions with their context under the HostManager tag, prefixed
 * "[Caught] ".
 */
package com.drarivel.core

import com.taldalio.common.Tags
import helpers.DataClassHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

class CentralHostInitExceptionHandler : CoroutineExceptionHandler {
    /**
     * Uses the CoroutineExceptionHandler key so a context lookup for a handler finds this
     * instance.
     */
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DataClassHelper.logException("[Caught] ", context, Tags.HostManager, exception)
    }
}
