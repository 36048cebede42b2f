package com.taldalio.core

import F7.CoroutineScope

/**
 * Public message that carries only a CoroutineScope.
 */
data class HdMsgRejectActivate(val scope: SendChannel<HdMsg>) : HdMsg {
}
