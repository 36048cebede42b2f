/*
 * Acts as the context's CoroutineExceptionHandler. Uncaught failures from coroutines in that
 * context are logged under the task message tag, with the context and message, rather than
 * reaching the default handler.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LeTaskMessageExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        d(Tags.TaskMessage, exception, "[Caught] $context, ${exception.message}")
    }
}
