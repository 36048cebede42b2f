/*
 * Suspending function that ignores its collector and returns without emitting anything.
 */
package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ignoreFlow(collector: FlowCollector<*>) {
    // no-op
}
