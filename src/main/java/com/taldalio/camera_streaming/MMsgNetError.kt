package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetIo

/**
 * Reports a network error for one connection but carries no error detail beyond io.
 */
internal data class MMsgNetError(
    val io: NetIo
) : MMsg
