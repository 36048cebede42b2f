package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

/**
 * Query message expecting whether a mirror task is running.
 */
data class HdMsgQueryTaskMirror(val deferred: CompletableDeferred<Boolean>) : HdMsg {
}
