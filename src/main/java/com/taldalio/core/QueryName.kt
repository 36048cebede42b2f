package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import com.taldalio.common.ConnectKey

/**
 * The deferred gets the device name, empty when the device is unknown.
 */
data class QueryName(val connectKey: ConnectKey, val deferred: CompletableDeferred<String>) : InfoMessage
