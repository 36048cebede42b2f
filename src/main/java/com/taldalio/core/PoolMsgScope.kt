/*
 * Pool message that hands over a ProducerScope through which further PoolMsg values can be sent.
 */
package com.taldalio.core

import kotlinx.coroutines.channels.ProducerScope

data class PoolMsgScope(val scope: ProducerScope<PoolMsg>) : PoolMsg
