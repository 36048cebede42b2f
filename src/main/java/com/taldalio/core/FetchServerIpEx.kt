/*
 * Pool message pairing a ConnectKey with a deferred that awaits a nullable FetchIpStatus result.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.FetchIpStatus
import kotlinx.coroutines.CompletableDeferred
import com.taldalio.common.ConnectKey

internal data class FetchServerIpEx(val connectKey: ConnectKey, val deferred: CompletableDeferred<FetchIpStatus?>) : PoolMsg
