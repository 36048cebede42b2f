package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

/**
 * 負責查詢 active device
 */
data class HdpMsgGetActivateDevice (
	val source: String,
	val deferred: CompletableDeferred<HostDevice?>
) : HdpMsg
