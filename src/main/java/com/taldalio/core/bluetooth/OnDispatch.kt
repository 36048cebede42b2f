/*
 * Dispatcher message pairing a connection key and UUID with bytes.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey
import java.nio.ByteBuffer
import java.util.UUID

data class OnDispatch(
    val connectKey: ConnectKey,
    val uuid: UUID,
    val values: ByteBuffer,
) : DispatcherMessage
