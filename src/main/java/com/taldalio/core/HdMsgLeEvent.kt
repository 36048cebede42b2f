/*
 * Wraps a single MsgLeEvent value so that it can travel as an HdMsg.
 */
package com.taldalio.core

data class HdMsgLeEvent(
    val event: MsgLeEvent
) : HdMsg
