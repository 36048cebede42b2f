/*
 * Catches uncaught coroutine exceptions and logs them as warnings with their context through
 * Tags.HostManager.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The CoroutineExceptionHandler key routes uncaught failures of coroutines whose context includes
 * this element here.
 */
class BrightnessControlExceptionHandler() : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Tags.HostManager.w("[Caught] ", context, exception)
    }
}
