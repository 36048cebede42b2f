/*
 * ShareLinkIoMsg carrying its producer scope and a nullable TaskResult, not the TaskCompleteResult
 * used by ShareIoMsgResultEx.
 */
package com.taldalio.tasks

import com.taldalio.network.TaskResult
import kotlinx.coroutines.channels.ProducerScope

internal data class ShareLinkIoMsgResult(
    val scope: ProducerScope<ShareLinkIoMsg>,
    val taskResult: TaskResult?
) : ShareLinkIoMsg
