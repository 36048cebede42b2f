/*
 * Turns an action's completion code into an optional cancellation. Abort and Timeout log a queue
 * removal and then notify the callback, while Ok does nothing.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.i

internal class TaskDispatcherRequestFileTransferFromPhoneCompleteAction(
    private val callback: (TransferOperationCancel) -> Unit
) : suspend (ActionCompleteCode) -> Unit {

    override suspend fun invoke(code: ActionCompleteCode) {
        // This when is returned as an expression, so it must be exhaustive, and any new
        // ActionCompleteCode value needs its own branch here.
        return when (code) {
            ActionCompleteCode.Abort, ActionCompleteCode.Timeout -> {
                i(Tags.TaskDispatcher, "operation queue remove")
                // Abort is reported with the same "timeout" reason as Timeout, so the callback
                // cannot tell the two apart.
                callback.invoke(TransferOperationCancel("timeout"))
            }

            ActionCompleteCode.Ok -> {
                // do nothing
            }
        }
    }
}
