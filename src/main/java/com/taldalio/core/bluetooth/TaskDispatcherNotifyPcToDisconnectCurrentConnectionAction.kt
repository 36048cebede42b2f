/*
 * Holds a MAC address. When invoked, it forwards the address and extend to the message task's
 * disconnect notification, and main goes unused.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherNotifyPcToDisconnectCurrentConnectionAction(
    private val macAddress: String
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.notifyPcToDisconnectCurrentConnection(extend, macAddress)
    }
}
