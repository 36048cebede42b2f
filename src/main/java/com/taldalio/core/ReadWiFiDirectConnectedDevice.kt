package com.taldalio.core

import deferred.Deferred
import com.taldalio.common.ConnectKey

/**
 * The result type is non-null, so no connected devices means an empty list.
 */
data class ReadWiFiDirectConnectedDevice(val connectKey: ConnectKey, val deferred: Deferred<List<IoTDevice>>) : PoolMsg
