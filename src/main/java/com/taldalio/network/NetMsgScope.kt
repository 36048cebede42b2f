package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

/**
 * Carries only a ProducerScope, so equality depends entirely on the scope's own equals.
 */
internal data class NetMsgScope(val scope: ProducerScope<*>): NetMsg
