/*
 * Wraps an ActivateState. When invoked, it sends the state with extend through the message task's
 * activate-device call, and main goes unused.
 */
package com.taldalio.core.bluetooth

import com.taldalio.core.bluetooth.message.ActivateState

internal class TaskDispatcherSendActivateDeviceAction(
    private val active: ActivateState
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.sendActivateDevice(extend, active)
    }
}
