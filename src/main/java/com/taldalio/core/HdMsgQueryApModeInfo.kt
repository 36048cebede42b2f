package com.taldalio.core

import D7.Deferred

/**
 * Query message expecting a NetworkTarget reply, which may be null.
 */
data class HdMsgQueryApModeInfo(val deferred: Deferred<NetworkTarget?>) : HdMsg {
}
