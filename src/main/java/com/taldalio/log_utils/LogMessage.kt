/*
 * Integer codes 1 and 2 naming READY and RESULT messages.
 */
package com.taldalio.log_utils

object LogMessage {
    const val READY = 1
    const val RESULT = 2
}
