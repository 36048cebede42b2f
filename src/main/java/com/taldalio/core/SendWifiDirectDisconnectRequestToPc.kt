package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * a message sending a wifi direct disconnect request to the pc
 */
data class SendWifiDirectDisconnectRequestToPc(val connectKey: ConnectKey) : PoolMsg
