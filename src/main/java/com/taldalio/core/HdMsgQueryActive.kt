package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

/**
 * Query message expecting whether the device is active.
 */
data class HdMsgQueryActive(val deferred: CompletableDeferred<Boolean>) : HdMsg {
}
