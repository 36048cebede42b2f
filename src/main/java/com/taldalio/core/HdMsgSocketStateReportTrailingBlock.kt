/*
 * Completes the deferred with Unit, waking any awaiter; repeat calls change nothing.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

internal suspend fun hdMsgSocketStateReportTrailingBlock(deferred: CompletableDeferred<Unit>) {
    deferred.complete(Unit)
}
