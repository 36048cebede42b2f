/*
 * Internal action message pairing a connection key and main response code with a byte buffer.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.ConnectKey
import java.nio.ByteBuffer

internal data class OnMainResponseCode(
    val connectKey: ConnectKey,
    val code: MainResponseCode,
    val values: ByteBuffer,
) : ActionMessage
