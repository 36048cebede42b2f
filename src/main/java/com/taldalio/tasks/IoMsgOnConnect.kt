/*
 * An IoMsg pairing the ProducerScope it belongs to with a NetIo.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo

import kotlinx.coroutines.channels.ProducerScope

internal data class IoMsgOnConnect(
    val scope: ProducerScope<IoMsg>,
    val io: NetIo,
) : IoMsg
