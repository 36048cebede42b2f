/*
 * P2p message that carries only a tag, compared by value.
 */
package com.taldalio.network

data class CloseP2p(val tag: Long) : P2pMessage
