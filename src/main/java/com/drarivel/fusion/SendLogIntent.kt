/*
 * Hands the intent to the LogSenderImpl send extension on scope, with a callback that ignores both
 * its arguments.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CoroutineScope

import android.content.Intent

import com.taldalio.upload.LogSenderImpl

suspend fun PxigoMainActivity.sendLogIntent(scope: CoroutineScope, logSenderImpl: LogSenderImpl, intent: Intent) {
    with(logSenderImpl) {
        scope.send(intent) { _, _ ->
        }
    }
}
