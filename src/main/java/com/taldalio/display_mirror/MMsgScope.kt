package com.taldalio.display_mirror

import kotlinx.coroutines.channels.ProducerScope

/**
 * Carries only a ProducerScope<*> scope, with no NetIo attached.
 */
data class MMsgScope(val scope: ProducerScope<*>) : MMsg
