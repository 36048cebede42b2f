/*
 * Holds only a ConnectKey as a PoolMsg; it is not Parcelable.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class NetworkErrorReport(
    val connectKey: ConnectKey
) : PoolMsg
