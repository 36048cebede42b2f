/*
 * P2pMessage pairing a ConnectKey with a Boolean that chooses between recovering and clearing.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey

data class RecoverGroup(
    val connectKey: ConnectKey,
    val recoverOrClear: Boolean
) : P2pMessage
