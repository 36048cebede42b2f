/*
 * Module-internal ApMsg holding a response ByteBuffer; data-class equality uses the buffer's
 * contents.
 */
package com.taldalio.core

import java.nio.ByteBuffer

internal data class QueryResponse2(val response: ByteBuffer) : ApMsg
