/*
 * Turns network mode state changes into Cmm messages on the CentralHost control channel, and sends
 * nothing while that channel is null.
 */
package com.drarivel.core

import com.taldalio.network.NetControlState
import com.taldalio.network.NetModePack
import com.taldalio.network.NetModeStateCallback
import com.taldalio.network.NetSpec
import helpers.DataClassHelper

private class CentralNetModeStateCallback(
    private val centralHost: CentralHost,
) : NetModeStateCallback {
    override suspend fun onChangeState(
        spec: NetSpec,
        pack: NetModePack,
        states: Array<NetControlState>,
    ) {
        // The states array is copied into a list, so later changes to the caller's array do not
        // reach the message.
        centralHost.controlChannel?.send(
            CmmNetModeChange(
                spec = spec,
                pack = pack,
                states = states.toList()
            )
        )
    }

    override suspend fun onDefaultActive() {
        centralHost.controlChannel?.send(CmmNetDefaultActive(seq = DataClassHelper.nextSequence()))
    }
}
