/*
 * Message handing over a producer scope that can send further NhMsg values.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal data class NhMsgScope(val scope: ProducerScope<NhMsg>) : NhMsg
