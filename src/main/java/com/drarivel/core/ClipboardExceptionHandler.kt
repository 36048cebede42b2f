/*
 * Coroutine exception handler that logs any uncaught failure as a warning under the HostManager
 * tag, together with its coroutine context; it only acts once added to a coroutine context.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import helpers.logWarn
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ClipboardExceptionHandler()
	: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler
{
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		logWarn("[Caught] ", context, Tags.HostManager, exception)
	}
}
