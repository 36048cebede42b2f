/*
 * Wraps a single MsgMessage value so that it can travel as an HdMsg.
 */
package com.taldalio.core

data class HdMsgLeTaskCallbackMessage(
    val event: MsgMessage
) : HdMsg
