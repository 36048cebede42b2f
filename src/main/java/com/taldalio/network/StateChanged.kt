/*
 * Wraps a raw integer state value as one of the P2pMessage variants.
 */
package com.taldalio.network

internal data class StateChanged(val state: Int) : P2pMessage
