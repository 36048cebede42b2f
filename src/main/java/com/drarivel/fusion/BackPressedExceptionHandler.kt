/*
 * Logs every exception this coroutine handler receives through ComposeDialogHelper.logCaught under
 * Tags.Activity, with a "[Caught] " prefix and the failing context; nothing is rethrown.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import helper.ComposeDialogHelper

import com.taldalio.common.Tags

class BackPressedExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ComposeDialogHelper.logCaught("[Caught] ", context, Tags.Activity, exception)
    }
}
