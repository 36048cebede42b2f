/*
 * ShareIoMsg for a failed connect, carrying its producer scope and a Long tag.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareIoMsgOnConnectFail(
    val scope: ProducerScope<ShareIoMsg>,
    val tag: Long
) : ShareIoMsg
