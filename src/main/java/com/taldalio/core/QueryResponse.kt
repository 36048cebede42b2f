/*
 * Same shape as QueryCancelResponse: a ConnectKey plus a raw ByteBuffer, sent as an
 * AccessPointerMessage.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import java.nio.ByteBuffer

internal data class QueryResponse(
        val connectKey: ConnectKey,
        val response: ByteBuffer) : AccessPointerMessage
