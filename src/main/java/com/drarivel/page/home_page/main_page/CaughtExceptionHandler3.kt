/*
 * Coroutine exception handler that logs each uncaught exception it receives with a "[Caught] "
 * prefix, the failing coroutine's context and the Trace tag.
 */
package com.drarivel.page.home_page.main_page

import kotlinx.coroutines.CoroutineExceptionHandler
import logging.logException
import kotlin.coroutines.AbstractCoroutineContextElement
import com.taldalio.common.Tags
import kotlin.coroutines.CoroutineContext

/**
 * The key goes to AbstractCoroutineContextElement, so the context finds this element as its
 * exception handler.
 */
class CaughtExceptionHandler3(
  key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

  override fun handleException(
    context: CoroutineContext,
    exception: Throwable
  ) {
    logException("[Caught] ", context, Tags.Trace, exception)
  }
}
