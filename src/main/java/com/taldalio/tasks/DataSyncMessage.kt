/*
 * Message.what codes that DataSyncHelper dispatches to its callback.
 */
package com.taldalio.tasks

object DataSyncMessage {
    const val MSG_IDLE = -2
    const val MSG_READY = 10

    const val MSG_COMPLETE = 1
    const val MSG_QUEUE = 2
    const val MSG_PROGRESS = 3
    const val MSG_CANCEL = 4
}
