/*
 * Internal message handing over a ProducerScope that can send further HdpMsg values.
 */
package com.taldalio.core

import kotlinx.coroutines.channels.ProducerScope

internal data class HdpMsgScope(
    val scope: ProducerScope<HdpMsg>
) : HdpMsg
