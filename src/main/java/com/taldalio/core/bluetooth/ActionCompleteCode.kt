/*
 * Outcome passed to an action's cComplete: aborted by a reset, timed out, or finished normally.
 */
package com.taldalio.core.bluetooth

enum class ActionCompleteCode{
    Abort,
    Timeout,
    /** 執行ok */
    Ok
}
