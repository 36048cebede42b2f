/*
 * A suspend step over the result-flow collector whose body is empty, so calling it has no effect.
 */
package com.taldalio.tasks

import kotlinx.coroutines.flow.FlowCollector

private suspend fun runTaskResultStep(scope: FlowCollector<SyncIoMsg>): Unit {
}
