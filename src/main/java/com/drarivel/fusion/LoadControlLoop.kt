/*
 * Collects messages built around channel, wiring logControlFlowStart and
 * onLoadControlLoopCompletion into the pipeline and handing each collected HMsg to
 * handleControlMessage with the shared channelScope and scope.
 */
package com.drarivel.fusion

import E2.X0_2
import E2.Y0_2

import G7.k
import G7.t_2

import H7.y_2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun PxigoMainActivity.loadControlLoop(channel: k<HMsg>, channelScope: CompletableDeferred<ProducerScope<HMsg>?>, scope: CoroutineScope) {
    t_2(Y0_2({
        logControlFlowStart()
    }, channel), {
        onLoadControlLoopCompletion(channelScope, it)
    }).collect(X0_2(y_2.e, { hMsg: HMsg ->
        handleControlMessage(hMsg, channelScope, scope)
    }, 2))
}
