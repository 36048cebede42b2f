/*
 * Bundles a send channel of HdMsg values with a suspending callback.
 */
package com.taldalio.core
import kotlinx.coroutines.channels.SendChannel


/**
 * As an HdMsg itself, it can travel on such channels.
 */
data class HdMsgTrailingBlock(val scope: SendChannel<HdMsg>, val trailing: suspend () -> Unit) : HdMsg
