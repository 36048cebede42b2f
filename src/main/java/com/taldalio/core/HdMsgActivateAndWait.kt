/*
 * Message pairing a coroutine scope with a Deferred whose result is only Unit.
 */
package com.taldalio.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

data class HdMsgActivateAndWait(
    val scope: CoroutineScope,
    val deferred: Deferred<Unit>,
) : HdMsg
