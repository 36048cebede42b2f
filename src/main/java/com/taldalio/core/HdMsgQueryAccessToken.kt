package com.taldalio.core

import D7.Deferred

/**
 * Query message whose reply type is nullable, so the reply may be null.
 */
data class HdMsgQueryAccessToken(val deferred: Deferred<HdAccessToken?>) : HdMsg {
}
