/*
 * P2pMessage pairing a Long tag with a ConnectKey.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey

data class StartP2p(val tag: Long, val connectKey: ConnectKey) : P2pMessage
