/*
 * Coroutine exception handler that registers under the given key and passes each uncaught
 * exception, with its context, to logCaughtException under the HostManager tag, without
 * rethrowing.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import logging.logCaughtException

class CentralHostNotifyBatteryChangeHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logCaughtException("[Caught] ", context, Tags.HostManager, exception)
    }

}
