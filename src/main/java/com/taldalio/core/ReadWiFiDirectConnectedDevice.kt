package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import com.taldalio.common.ConnectKey

/**
 * The deferred gets the raw reply bytes, or null.
 */
data class ReadWiFiDirectConnectedDevice(val connectKey: ConnectKey, val deferred: CompletableDeferred<ByteArray?>) : PoolMsg
