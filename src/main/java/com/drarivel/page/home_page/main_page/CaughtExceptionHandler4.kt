/*
 * Implements a coroutine exception handler whose context key is chosen by the caller, and sends
 * every handled exception to U_2.w.
 */
package com.drarivel.page.home_page.main_page

import X3.U_2

import com.taldalio.common.Tags

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CaughtExceptionHandler4(key: CoroutineContext.Key<*>) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception goes out with its context, the "[Caught] " prefix and the Tags.Trace tag.
        U_2.w("[Caught] ", context, Tags.Trace, exception)
    }
}
