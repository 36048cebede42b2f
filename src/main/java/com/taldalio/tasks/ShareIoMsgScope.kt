/*
 * ShareIoMsg that only carries the ProducerScope it was sent from.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class ShareIoMsgScope(val scope: ProducerScope<ShareIoMsg>) : ShareIoMsg
