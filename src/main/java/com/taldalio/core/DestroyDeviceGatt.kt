/*
 * A PoolMsg that carries a MAC address together with postProcess and deferred values.
 */
package com.taldalio.core

import h6.c_2
import u6.l_2

data class DestroyDeviceGatt(
    val macAddress: String,
    val postProcess: c_2,
    val deferred: l_2
) : PoolMsg
