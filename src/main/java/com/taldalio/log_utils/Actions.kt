/*
 * Holds one intent action string constant for shared use.
 */
package com.taldalio.log_utils

object Actions {
    const val ACTIONS_START_SEND_LOG = "com.taldalio.log_util.ACTIONS_START_SEND_LOG"
}
