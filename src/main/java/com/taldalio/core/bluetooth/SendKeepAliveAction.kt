/*
 * Launch step of the keep-alive action: it sends the timestamp on the main channel and reports
 * success only for an Ok result.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

internal suspend fun TaskDispatcher.sendKeepAliveAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    timestamp: Long,
    printSendResult: (Boolean, String) -> Unit
) {
    main.keepAliveFeedback(
        extend, timestamp
    ) { result ->
        printSendResult(result == LeCmdResult.Ok, "Command Completion")

    }
}
