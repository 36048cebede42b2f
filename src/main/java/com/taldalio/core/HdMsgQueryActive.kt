package com.taldalio.core

import D7.Deferred

/**
 * Query message expecting an ActiveRump reply, which may be null.
 */
data class HdMsgQueryActive(val deferred: Deferred<ActiveRump?>) : HdMsg {
}
