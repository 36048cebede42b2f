/*
 * Carries an enable flag; the deferred only signals completion, with Unit.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

data class HdpMsgLeAdapter(
    val enable: Boolean,
    val deferred: CompletableDeferred<Unit>,
) : HdpMsg
