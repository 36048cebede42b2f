/*
 * Completion step of the keep-alive action: it logs, then reports a failure for a Timeout or Abort
 * code, while an Ok code reports nothing.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d

internal suspend fun TaskDispatcher.sendKeepAliveCompletionAction(
    result: ActionCompleteCode,
    printSendResult: (Boolean, String) -> Unit
) {
    d(Tags.TaskDispatcher, "action completion")
    when (result) {
        ActionCompleteCode.Ok                      -> {}
        ActionCompleteCode.Timeout, ActionCompleteCode.Abort -> {
            printSendResult(false, "Action Completion")
        }
    }
}
