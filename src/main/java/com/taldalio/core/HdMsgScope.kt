package com.taldalio.core
import kotlinx.coroutines.channels.SendChannel


/**
 * Module-internal message that carries only the host device's own channel.
 */
internal data class HdMsgScope(val scope: SendChannel<HdMsg>) : HdMsg {
}
