package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import java.util.UUID

/**
 * 主要是拿來取設備
 */
data class HdpMsgGetDevice(
    val uuid: UUID,
    val source: String,
    val deferred: CompletableDeferred<HostDevice?>
) : HdpMsg
