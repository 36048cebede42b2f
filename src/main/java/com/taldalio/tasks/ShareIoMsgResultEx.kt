/*
 * ShareIoMsg carrying its producer scope and a nullable TaskCompleteResult.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareIoMsgResultEx(
    val scope: ProducerScope<ShareIoMsg>,
    val taskResult: TaskCompleteResult?
) : ShareIoMsg
