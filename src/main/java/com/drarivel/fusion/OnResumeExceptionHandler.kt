/*
 * Coroutine exception handler that logs each exception it receives under the activity tag,
 * prefixed "[Caught] " and joined with its coroutine context.
 */
package com.drarivel.fusion

import helpers.DataClassHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class OnResumeExceptionHandler(
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
	CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		DataClassHelper.logWithContext("[Caught] ", context, Tags.Activity, exception)
	}
}
