package com.taldalio.core

import D7.Deferred

/**
 * Query message expecting a TaskMirror reply, which may be null.
 */
data class HdMsgQueryTaskMirror(val deferred: Deferred<TaskMirror?>) : HdMsg {
}
