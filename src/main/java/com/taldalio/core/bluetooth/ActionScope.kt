package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.ProducerScope

/**
 * ActionMessage kind whose only field holds a w_2 value.
 */
internal data class ActionScope(
    val scope: ProducerScope<ActionMessage>
): ActionMessage
