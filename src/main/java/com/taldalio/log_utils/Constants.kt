/*
 * Holds shared constants: a notification id, a log file name and a channel id.
 */
package com.taldalio.log_utils

object Constants {
    const val NOTIFICATION_ID = 0x0A63
    const val LOG_FILE_NAME = "pxigo_log.txt"
    const val CHANNEL_ID = "pxigo_channel"
}
