/*
 * Delivers a connected NetIo as an MMsg; equality follows the io value.
 */
package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetIo

internal data class MMsgOnConnect(
    val io: NetIo,
) : MMsg
