/*
 * ShareLinkIoMsg that only carries the ProducerScope it was sent from.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareLinkIoMsgScope(val scope: ProducerScope<ShareLinkIoMsg>) : ShareLinkIoMsg
