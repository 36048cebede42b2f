/*
 * Carries only a connect key as a PoolMsg, with equality and hashing taken from that key.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class ManualCloseProjectionWindow(
        val connectKey: ConnectKey
) : PoolMsg
