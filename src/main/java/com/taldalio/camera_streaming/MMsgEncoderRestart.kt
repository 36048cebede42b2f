/*
 * An MMsg value that carries one NetIo; data-class equality and hashing compare that io.
 */
package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetIo

internal data class MMsgEncoderRestart(
    val io: NetIo
) : MMsg
