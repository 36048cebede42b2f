/*
 * Wraps a producer scope of ActiveNotify values as an ActiveNotify itself, compared by scope.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal data class ScopeActiveNotify(val scope: ProducerScope<ActiveNotify>) : ActiveNotify {
}
