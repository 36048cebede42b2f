/*
 * ShareLinkIoMsg for a failed connect that, unlike ShareIoMsgOnConnectFail, carries no tag.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareLinkIoMsgOnConnectFail(
    val scope: ProducerScope<ShareLinkIoMsg>
) : ShareLinkIoMsg
