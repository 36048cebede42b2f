/*
 * Wraps a coroutine producer scope so it can be passed along as a DispatcherMessage.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.ProducerScope

data class DispatcherScope(val scope: ProducerScope<DispatcherMessage>) : DispatcherMessage
