package com.drarivel.fusion

import kotlinx.coroutines.channels.ProducerScope

/**
 * Message handing over the control flow's ProducerScope.
 */
internal data class HMsgScope(val scope: ProducerScope<HMsg>) : HMsg
