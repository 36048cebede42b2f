/*
 * Coroutine exception handler that logs each exception it receives, prefixed "[Caught] ", together
 * with its coroutine context under the file-handler tag.
 */
package com.drarivel.fusion

import helpers.DataClassHelper
import com.taldalio.common.Tags
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExportDirectoryLambda58Handler(
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
	CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		DataClassHelper.logWithContext("[Caught] ", context, Tags.MethodHandlerFile, exception)
	}
}
