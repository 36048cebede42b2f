package com.taldalio.tasks

import com.taldalio.network.TaskResult
import w6.u_2

/**
 * taskResult is nullable, so handlers must accept a message without a result.
 */
internal data class ShareClipboardIoMsgResult(val scope: u_2, val taskResult: TaskResult?) : ShareClipboardIoMsg
