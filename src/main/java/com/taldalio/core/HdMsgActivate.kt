/*
 * Message holding a send channel for HdMsg values and a suspending no-argument function.
 */
package com.taldalio.core
import kotlinx.coroutines.channels.SendChannel


data class HdMsgActivate(
    val scope: SendChannel<HdMsg>,
    val trailing: suspend () -> Unit,
) : HdMsg
