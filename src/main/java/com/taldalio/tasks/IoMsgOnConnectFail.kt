/*
 * An IoMsg that carries only its ProducerScope, without any NetIo.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class IoMsgOnConnectFail(val scope: ProducerScope<IoMsg>) : IoMsg
