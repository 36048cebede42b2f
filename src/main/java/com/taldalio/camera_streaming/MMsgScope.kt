package com.taldalio.camera_streaming

import kotlinx.coroutines.channels.ProducerScope

/**
 * Wraps a ProducerScope<*> scope so it can be delivered as an MMsg.
 */
internal data class MMsgScope(
    val scope: ProducerScope<*>,
) : MMsg
