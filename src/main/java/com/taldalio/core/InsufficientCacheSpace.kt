/*
 * Pool message that carries only the connect key of the device concerned.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class InsufficientCacheSpace(val connectKey: ConnectKey) : PoolMsg
