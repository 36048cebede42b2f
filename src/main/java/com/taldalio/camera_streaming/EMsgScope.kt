package com.taldalio.camera_streaming

import kotlinx.coroutines.channels.ProducerScope

/**
 * Wraps a ProducerScope<*> value as one more EMsg case.
 */
internal data class EMsgScope(val scope: ProducerScope<EMsg>): EMsg
