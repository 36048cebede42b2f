/*
 * Lets coroutines route uncaught exceptions to DataClassHelper.w with a fixed prefix and tag, so
 * they are not left to the default handling.
 */
package com.drarivel.core

import helpers.DataClassHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * It is registered under the CoroutineExceptionHandler key, so adding it to a context replaces any
 * handler already there.
 */
internal class DispatchStartCommandActionExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DataClassHelper.w("[Caught] ", context, Tags.HostManager, exception)
    }
}
