/*
 * Reports keep-alive failure to the callback when the action ends by abort or timeout; an Ok
 * completion calls nothing.
 */
package com.taldalio.core.bluetooth

class TaskDispatcherSendKeepAliveActionComplete constructor(
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke(code: ActionCompleteCode): Unit = when (code) {
        ActionCompleteCode.Abort,
        ActionCompleteCode.Timeout -> callback(false)
        ActionCompleteCode.Ok -> Unit
    }
}
