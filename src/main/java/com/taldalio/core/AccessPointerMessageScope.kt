package com.taldalio.core

import kotlinx.coroutines.channels.ProducerScope

/**
 * Wraps the flow's ProducerScope so it can travel as an ApMsg; data class equality follows the wrapped
 * scope.
 */
internal data class AccessPointerMessageScope(val scope: ProducerScope<ApMsg>) : ApMsg
