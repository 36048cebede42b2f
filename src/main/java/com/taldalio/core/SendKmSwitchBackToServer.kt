package com.taldalio.core

import com.taldalio.common.ConnectKey

/**
 * this message requests switching back to the server
 */
data class SendKmSwitchBackToServer(val connectKey: ConnectKey) : PoolMsg
