package com.taldalio.core.bluetooth

/**
 * Invokes onCommandSend whatever actionCompleteCode is, including Timeout or Abort.
 */
internal suspend fun TaskDispatcher.socketStateReportCompletionAction(
    actionCompleteCode: ActionCompleteCode,
    onCommandSend: suspend () -> Unit
) {
    // Once the action completed, you can receive the callback
    onCommandSend.invoke()
}
