/*
 * Carries a single numeric tag as one kind of P2pMessage.
 */
package com.taldalio.network

data class InitP2p(
    val tag: Long,
) : P2pMessage
