/*
 * Wraps a MessageControl producer scope so the wrapper can itself be passed as a MessageControl.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.ProducerScope

internal data class MessageControlScope(val scope: ProducerScope<MessageControl>) : MessageControl
