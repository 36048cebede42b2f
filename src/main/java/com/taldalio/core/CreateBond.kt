/*
 * A PoolMsg holding one ConnectKey, so equal keys give equal messages.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class CreateBond(val connectKey: ConnectKey): PoolMsg
