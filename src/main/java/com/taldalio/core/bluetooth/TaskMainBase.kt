/*
 * Decides, for each completion condition, whether a response code should be checked and whether a
 * given code completes it.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode

fun CompleteCondition.shouldCheckResponseCode(): Boolean = when (this) {
    ConditionCodeWithoutResponse -> false
    is ConditionWaitResponse -> true
    MessageChannelCompleteCondition -> false
}

fun CompleteCondition.isCompleteCode(code: MainResponseCode): Boolean = when (this) {
    ConditionCodeWithoutResponse -> true
    is ConditionWaitResponse -> mainResponseCode == code
    // Message-channel conditions never complete through a response code.
    MessageChannelCompleteCondition -> false
}
