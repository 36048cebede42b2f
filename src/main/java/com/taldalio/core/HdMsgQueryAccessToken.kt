/*
 * Query message whose reply, a possibly null String, is delivered by completing the carried
 * deferred.
 */
package com.taldalio.core
import kotlinx.coroutines.CompletableDeferred


data class HdMsgQueryAccessToken(val deferred: CompletableDeferred<String?>) : HdMsg {
}
