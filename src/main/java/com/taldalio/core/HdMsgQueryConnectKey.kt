package com.taldalio.core

import D7.Deferred

/**
 * Query message keyed by a source string, expecting a nullable Int reply.
 */
data class HdMsgQueryConnectKey(val source: String, val deferred: Deferred<Int?>) : HdMsg {
}
