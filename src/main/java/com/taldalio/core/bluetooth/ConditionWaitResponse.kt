/*
 * A MainChannelCompleteCondition that carries a single MainResponseCode value.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode

data class ConditionWaitResponse(val mainResponseCode: MainResponseCode) :
    MainChannelCompleteCondition
