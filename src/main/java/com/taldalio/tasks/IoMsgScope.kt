/*
 * The barest IoMsg, carrying just a ProducerScope and no payload.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class IoMsgScope(val scope: ProducerScope<IoMsg>): IoMsg
