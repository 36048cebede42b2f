package com.taldalio.core

import async.Deferred
import com.taldalio.common.ConnectKey

/**
 * Pool message; as a data class, equality and hashCode cover both connectKey and deferred.
 */
internal data class FetchServerIpEx(val connectKey: ConnectKey, val deferred: Deferred) : PoolMsg
