package com.drarivel.fusion

import kotlinx.coroutines.channels.ProducerScope

/**
 * Message handing over a scope value of type w_2.
 */
internal data class HMsgScope(val scope: ProducerScope<HMsg>) : HMsg
