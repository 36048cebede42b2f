/*
 * Pairs a ConnectKey with a raw ByteBuffer reply, passed around as an AccessPointerMessage.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import java.nio.ByteBuffer

internal data class QueryCancelResponse(
        val connectKey: ConnectKey,
        val response: ByteBuffer) : AccessPointerMessage
