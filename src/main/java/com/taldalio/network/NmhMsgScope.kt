/*
 * Message that hands a producer scope for NmhMsg values to its receiver.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal data class NmhMsgScope(
    val scope: ProducerScope<NmhMsg>
) : NmhMsg
