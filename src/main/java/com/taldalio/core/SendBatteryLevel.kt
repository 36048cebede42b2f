package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * this message sends the current battery level
 */
data class SendBatteryLevel(val connectKey: ConnectKey, val level: Int) : PoolMsg
