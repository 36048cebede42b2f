/*
 * Ignores the completion code and always runs the supplied onCommandSend, so success, abort and
 * timeout are all handled alike.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherSendActivateDeviceCompleteAction(
    private val onCommandSend: suspend () -> Unit
) : suspend (ActionCompleteCode) -> Unit {

    override suspend fun invoke(code: ActionCompleteCode) {
        return onCommandSend.invoke()
    }
}
