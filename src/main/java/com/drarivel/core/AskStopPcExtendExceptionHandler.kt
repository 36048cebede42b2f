/*
 * Coroutine exception handler: when installed in a coroutine context, it receives each uncaught
 * throwable from coroutines there and passes it to DataClassHelper.w.
 */
package com.drarivel.core

import helpers.DataClassHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 這個類別是用來捕捉協程中的 exception
 */
@Suppress("ClassName")
class AskStopPcExtendExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * It does not rethrow, so a failure ends here after being passed on with the "[Caught] "
     * prefix, the context and the HostManager tag.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DataClassHelper.w("[Caught] ", context, Tags.HostManager, exception)
    }
}
