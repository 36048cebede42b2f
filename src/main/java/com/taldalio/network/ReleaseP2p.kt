/*
 * P2pMessage that carries only a Long tag.
 */
package com.taldalio.network

data class ReleaseP2p(val tag: Long) : P2pMessage
