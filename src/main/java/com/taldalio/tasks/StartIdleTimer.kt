/*
 * After a 30-second delay, posts TaskShareMsgIdle for the task to the service's channel, unless
 * the coroutine was cancelled first.
 */
package com.taldalio.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger
import kotlin.time.Duration.Companion.seconds

suspend fun CoroutineScope.startIdleTimer(service: DataShareService, task: ShareDataPair) {
    Logger.t("DSS")
    Logger.d("enter idle state")
    delay(30.seconds)
    if (!isActive) {
        Logger.t("DSS")
        Logger.d("exist idle state")
        return
    }

    // Send failures are swallowed, and a null channel skips the send.
    runCatching {
        service.cChannel?.send(TaskShareMsgIdle(task))
    }
}
