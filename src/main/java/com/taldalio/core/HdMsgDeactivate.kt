package com.taldalio.core
import kotlinx.coroutines.channels.SendChannel


/**
 * Carries the host device's channel plus the block run once the deactivate command is sent.
 */
data class HdMsgDeactivate(
    val scope: SendChannel<HdMsg>,
    val trailing: suspend () -> Unit,
) : HdMsg
