/*
 * Runs when the control flow ends, with or without an error. It logs the activity, then completes
 * the deferred with null unless a scope was already set.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope

/**
 * 接收 HMsg 事件的协程。
 */


internal suspend fun onControlFlowCompletion(activity: PxigoMainActivity, deferred: CompletableDeferred<ProducerScope<HMsg>?>, e: Throwable?) {
    com.taldalio.common.d(com.taldalio.common.Tags.Activity, "control flow completion, $activity")
    deferred.complete(null)
}
