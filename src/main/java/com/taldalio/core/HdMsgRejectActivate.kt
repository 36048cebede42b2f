/*
 * Message carrying a SendChannel of HdMsg, through which the receiver can post further HdMsg
 * values.
 */
package com.taldalio.core

import kotlinx.coroutines.channels.SendChannel

data class HdMsgRejectActivate(val scope: SendChannel<HdMsg>) : HdMsg {
}
