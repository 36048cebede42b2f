package com.taldalio.core

import D7.Deferred

/**
 * Query message expecting a nullable Boolean, so the reply can be true, false or null.
 */
data class HdMsgQuerySocketState(val deferred: Deferred<Boolean?>) : HdMsg {
}
