package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred

/**
 * The star projection lets one message carry a deferred of any result type.
 */
internal data class FetchApModeInfo(val connectKey: ConnectKey, val deferred: CompletableDeferred<*>) : PoolMsg
