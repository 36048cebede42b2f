/*
 * Marks the Bluetooth action complete with the action manager before handing the transfer response
 * to the callback.
 */
package com.taldalio.core.bluetooth

suspend fun transferResponseAction(
    taskDispatcher: TaskDispatcher,
    action: ActionExtend,
    callback: (TransferOperationResponse) -> Unit,
    transferResponse: TransferOperationResponse
) {
    taskDispatcher.actionManager.completeBluetoothAction(
        action
    )
    callback(
        transferResponse
    )
}
