/*
 * Completes channelScope with null; if an HMsgScope already completed it, complete returns false
 * and that earlier scope stays in place.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.d

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope

internal fun PxigoMainActivity.onLoadControlLoopCompletion(channelScope: CompletableDeferred<ProducerScope<HMsg>?>, e: Throwable?) {
    d(Tags.Activity, "control flow completion, $this")
    channelScope.complete(null)
}
