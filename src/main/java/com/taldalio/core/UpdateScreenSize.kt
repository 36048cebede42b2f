/*
 * A pool message that carries only a connection key, compared by value.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class UpdateScreenSize(
    val connectKey: ConnectKey
) : PoolMsg
