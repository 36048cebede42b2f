/*
 * Builds a transfer operation for the action, queues it on the dispatcher, then asks the phone to
 * start the file transfer.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.i
import kotlin.jvm.internal.Ref

suspend fun requestFileTransferAction(
    taskDispatcher: TaskDispatcher,
    action: ActionExtend,
    buildTransferOperation: suspend (ActionExtend) -> TransferOperation,
    operation: Ref.ObjectRef<TransferOperation?>
) {
    val transferOperation = buildTransferOperation(action)
    // Kept in the shared ref so the completion handler can later take it back off the queue.
    operation.element = transferOperation
    i(Tags.TaskDispatcher, "operation queue add")
    taskDispatcher.fileOperationQueue.add(transferOperation)
    taskDispatcher.leTaskMessage.requestFileTransferFromPhone(action)
}
