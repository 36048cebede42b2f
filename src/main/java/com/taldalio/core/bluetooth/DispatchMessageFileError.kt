/*
 * Wraps a file error code and message into a TransferOperationError and passes it to the
 * operation's callback in the given scope.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope

internal suspend fun dispatchMessageFileError(
    scope: CoroutineScope,
    operation: TransferOperation,
    code: EventFileErrorCode,
    message: String?
) {
    // A null message throws NullPointerException before the callback runs.
    operation.callback(scope, TransferOperationError(code, message!!))
}
