/*
 * Message value pairing a producer scope with a TaskResult, which may be null.
 */
package com.taldalio.tasks

import com.taldalio.network.TaskResult
import kotlinx.coroutines.channels.ProducerScope

internal data class ShareClipboardIoMsgResult(val scope: ProducerScope<ShareClipboardIoMsg>, val taskResult: TaskResult?) : ShareClipboardIoMsg
