package com.taldalio.core

import deferred.Deferred
import com.taldalio.common.ConnectKey

/**
 * The deferred result is nullable, so completers may supply no name.
 */
data class QueryName(val connectKey: ConnectKey, val deferred: Deferred<DeviceName?>) : InfoMessage
