/*
 * Groups a ConnectKey, a UUID and a ByteBuffer of values into one public data record.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

import java.nio.ByteBuffer
import java.util.UUID

data class RawResponse(val connectKey: ConnectKey, val uuid: UUID, val values: ByteBuffer)
