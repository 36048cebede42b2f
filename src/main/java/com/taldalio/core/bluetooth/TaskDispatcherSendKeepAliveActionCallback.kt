/*
 * Turns a keep-alive command result into a boolean for the callback: true only for LeCmdResult.Ok,
 * false for any other result.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult
import kotlinx.coroutines.CoroutineScope

/**
 * send keep alive
 *
 */
internal class TaskDispatcherSendKeepAliveActionCallback constructor(
    private val timestamp: Long,
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope, result: LeCmdResult) {
        callback(result == LeCmdResult.Ok)
    }
}
