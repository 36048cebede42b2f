/*
 * Internal message whose only field, named scope, is a SendChannel that accepts further HdMsg
 * values.
 */
package com.taldalio.core
import kotlinx.coroutines.channels.SendChannel


internal data class HdMsgEmit(
    val scope: SendChannel<HdMsg>
) : HdMsg
