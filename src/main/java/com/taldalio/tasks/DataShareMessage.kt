/*
 * Message.what codes sent from DataShareService to DataShareHelper's handler.
 */
package com.taldalio.tasks

object DataShareMessage {
    const val MSG_COMPLETE = 1
    const val MSG_QUEUE = 2
    const val MSG_PROGRESS = 3
    const val MSG_CANCEL = 4
    const val MSG_IDLE = -2
}
