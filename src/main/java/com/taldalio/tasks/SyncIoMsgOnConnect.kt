/*
 * Private SyncIoMsg data class that pairs a SyncIoMsg producer scope with a NetIo.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.ProducerScope

@Suppress("UNUSED")
private data class SyncIoMsgOnConnect(val scope: ProducerScope<SyncIoMsg>, val io: NetIo) : SyncIoMsg
