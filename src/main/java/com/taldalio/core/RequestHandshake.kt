package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty

/**
 * request client and server to do hand shake
 */
data class RequestHandshake(val connectKey: ConnectKey, val connectionProperty: ConnectionProperty) : PoolMsg
