package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred gets the raw AP mode reply bytes, empty when no dispatcher is pooled.
 */
internal data class FetchApModeInfo(val connectKey: ConnectKey, val deferred: CompletableDeferred<ByteArray?>) : PoolMsg
