/*
 * Wraps a single MsgMain value so that it can travel as an HdMsg.
 */
package com.taldalio.core

data class HdMsgLeTaskCallbackMain(
    val event: MsgMain
) : HdMsg
