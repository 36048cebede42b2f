/*
 * Turns dates into time-of-day strings for log tags.
 */
package com.taldalio.network

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MiscUtils {
    private val tagDateFormat = SimpleDateFormat("HH:mm:ss.SSSZ", Locale.US)

    /**
     * With a UTC default zone, 14:03:07.125 formats as 14:03:07.125+0000.
     */
    fun createLogTag(date: Date): String {
        return tagDateFormat.format(date)
    }
}
