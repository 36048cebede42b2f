/*
 * Coroutine exception handler that logs each exception it receives at debug level, with its
 * coroutine context in the message.
 */
package com.drarivel.fusion

import logging.LogTrees
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class OnOpenMediaPickExceptionHandler(
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
	CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		LogTrees.d(exception, "[Caught] $context")
	}
}
