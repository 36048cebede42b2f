/*
 * Pairs a NetIo with a handshake StreamingResponse, which may be null, as one MMsg.
 */
package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetIo

internal data class MMsgOnHandshake(
    val io: NetIo,
    val code: StreamingResponse?,
) : MMsg
