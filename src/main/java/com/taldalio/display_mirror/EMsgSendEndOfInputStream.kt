/*
 * Message pairing an EosCond with a CompletableDeferred<Boolean> that a receiver can complete.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.CompletableDeferred

internal data class EMsgSendEndOfInputStream(
    val cond: EosCond,
    val deferred: CompletableDeferred<Boolean>
) : EMsg
