/*
 * Handles the end of a file-transfer request: Ok leaves the queued operation in place, while Abort
 * and Timeout dequeue it and report a cancellation.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.i
import kotlin.jvm.internal.Ref

suspend fun requestFileTransferCompleteAction(
    taskDispatcher: TaskDispatcher,
    operation: Ref.ObjectRef<TransferOperation?>,
    actionCode: ActionCompleteCode,
    callback: (TransferOperationCancel) -> Unit
) {
    when (actionCode) {
        ActionCompleteCode.Ok -> Unit
        ActionCompleteCode.Abort,
        ActionCompleteCode.Timeout -> {
            i(Tags.TaskDispatcher, "operation queue remove")
            // If the ref is still null, nothing is dequeued but the callback still fires.
            operation.element?.let {
                taskDispatcher.fileOperationQueue.remove(it)
            }
            callback(
                TransferOperationCancel("timeout")
            )
        }
    }
}
