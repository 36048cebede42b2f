/*
 * Carries the same two fields as HdMsgActivateAndWait: a coroutine scope and a Deferred<Unit>.
 */
package com.taldalio.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

data class HdMsgDeactivateAndWait(
    val scope: CoroutineScope,
    val deferred: Deferred<Unit>,
) : HdMsg
