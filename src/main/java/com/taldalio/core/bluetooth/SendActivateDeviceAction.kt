/*
 * Runs the send callback for every completion code.
 */
package com.taldalio.core.bluetooth

suspend fun sendActivateDeviceAction(actionCode: ActionCompleteCode, onCommandSend: suspend ()
-> Unit) {
    onCommandSend()
}
