package com.taldalio.core

import F7.CoroutineScope

/**
 * Module-internal message that carries only a CoroutineScope.
 */
internal data class HdMsgScope(val scope: CoroutineScope) : HdMsg {
}
