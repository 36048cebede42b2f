/*
 * Pool message pairing a ConnectKey with a callback that receives a Boolean result.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

internal data class ForgetFromPhone(val connectKey: ConnectKey, val callback: (Boolean) -> Unit) : PoolMsg
