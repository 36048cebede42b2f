/*
 * Carries no data. When invoked, it asks the message task to request a file transfer from the
 * phone, passing only extend.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherRequestFileTransferFromPhoneAction : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.requestFileTransferFromPhone(extend)
    }
}
