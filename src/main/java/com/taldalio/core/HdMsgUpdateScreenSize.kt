package com.taldalio.core


/**
 * Module-internal message that carries only the block run after the screen size is sent.
 */
internal data class HdMsgUpdateScreenSize(val block: suspend () -> Unit) : HdMsg {
}
