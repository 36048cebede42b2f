/*
 * Holds a shared US-locale time-of-day format with milliseconds for debug logging.
 */
package com.taldalio.common

import java.text.SimpleDateFormat
import java.util.Locale

object DebugObject {
    /**
     * 記錄 keep alive 用的時間格式
     */
    val KEEP_ALIVE_TAG_FORMAT = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
}
