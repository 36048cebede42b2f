/*
 * Message carrying a CompletableDeferred that its holder completes with a Boolean, for a waiting
 * caller.
 */
package com.taldalio.core
import kotlinx.coroutines.CompletableDeferred


data class HdMsgForget(
    val deferred: CompletableDeferred<Boolean>,
) : HdMsg
