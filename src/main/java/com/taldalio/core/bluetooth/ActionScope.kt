package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.ProducerScope

/**
 * ActionMessage kind whose only field holds a ProducerScope value.
 */
internal data class ActionScope(
    val scope: ProducerScope<ActionMessage>
): ActionMessage
