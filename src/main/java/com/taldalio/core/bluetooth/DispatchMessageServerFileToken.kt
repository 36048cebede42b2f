/*
 * Passes a server file token and its type to the transfer operation's callback in the given scope.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope

internal suspend fun dispatchMessageServerFileToken(
    scope: CoroutineScope,
    operation: TransferOperation,
    fileToken: String?,
    type: Int
) {
    // A null fileToken throws NullPointerException, so the callback is skipped.
    operation.callback(
        scope, TransferOperationServerFileToken(fileToken!!, type)
    )
}
