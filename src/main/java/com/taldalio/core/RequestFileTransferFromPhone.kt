package com.taldalio.core

import deferred.Deferred
import com.taldalio.common.ConnectKey

/**
 * The Unit result signals only completion and carries no value.
 */
data class RequestFileTransferFromPhone(val connectKey: ConnectKey, val deferred: Deferred<Unit>) : PoolMsg
