/*
 * Dispatches each control message for the activity by type: a scope message completes the shared
 * deferred, a bind message records the bind state and reacts to it, and a bond request dumps
 * bindViewModel and starts bonding in a new coroutine.
 */
package com.drarivel.fusion

import D7.L_2

import F7.v_2

import com.taldalio.common.Tags
import com.taldalio.common.d

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

internal suspend fun PxigoMainActivity.handleControlMessage(hMsg: HMsg, channelScope: CompletableDeferred<ProducerScope<HMsg>?>, scope: CoroutineScope) {
    when (hMsg) {
        is HMsgScope -> {
            // A scope that arrives after the first one is cancelled
            if (!channelScope.complete(hMsg.scope)) {
                (hMsg.scope as v_2).f(null)
            }
        }
        is HMsgBind -> {
            updateBind(hMsg.type, hMsg.state)
            when (hMsg.type) {
                ServiceBindType.Mirror -> {
                    if (!hMsg.state) {
                        d(Tags.Activity, "mirror service down")
                        mirroringViewModel.setStatus(false)
                    }
                }
                else -> {}
            }
            if (hMsg.state) {
                val size = deviceDb.loadDeviceCount()
                d(Tags.Trace, "device: $size")
                // The foreground check runs only when the stored device count is above zero.
                if (deviceDb.loadDeviceCount() > 0) {
                    serviceConnection?.checkForeground()
                }
            }
        }
        is HMsgBondDevice -> {
            bindViewModel.dump()
            scope.launch(L_2.a) {
                startBondAfterDelay()
            }
        }
    }

}
