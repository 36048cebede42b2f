package com.taldalio.core

import kotlinx.coroutines.CoroutineScope

// Hands the message over to the device, using the scope carried by the emitting message.
internal suspend fun CoroutineScope.emitHdMsg(
    device: HostDevice,
    msg: HdMsg,
    m: HdMsg,
    active: Boolean,
    connected: Boolean
) {
    // msg must be an HdMsgEmit; any other type makes this cast throw.
    device.dispatchHdMsgEmit((msg as HdMsgEmit).scope, m, active, connected)
}
