/*
 * Module-internal action message pairing a connection key and message code with bytes.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MessageCode
import com.taldalio.common.ConnectKey
import java.nio.ByteBuffer

internal data class OnMessageCode(
    val connectKey: ConnectKey,
    val code: MessageCode,
    val values: ByteBuffer,
) : ActionMessage
