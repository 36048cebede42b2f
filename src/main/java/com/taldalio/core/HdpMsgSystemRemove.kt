/*
 * Carries a UUID and gets a Boolean answer through its deferred.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import java.util.UUID

data class HdpMsgSystemRemove(
    val uuid: UUID,
    val deferred: CompletableDeferred<Boolean>,
) : HdpMsg
