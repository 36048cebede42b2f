package com.taldalio.core

import kotlinx.coroutines.Deferred

/**
 * Unlike the activate and deactivate messages, holds a Deferred without a scope.
 */
data class HdMsgForget(
    val deferred: Deferred<Unit>,
) : HdMsg
