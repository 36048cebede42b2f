/*
 * Query message whose Boolean reply is delivered by completing the carried CompletableDeferred.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

data class HdMsgQueryInitCheckWiFiDirectFlag(val deferred: CompletableDeferred<Boolean>) : HdMsg {
}
