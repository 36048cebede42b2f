package com.taldalio.core

import i6.BindStateCallback

/**
 * Module-internal message that carries only a BindStateCallback block.
 */
internal data class HdMsgUpdateScreenSize(val block: BindStateCallback) : HdMsg {
}
