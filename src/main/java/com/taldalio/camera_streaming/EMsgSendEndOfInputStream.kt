package com.taldalio.camera_streaming

import kotlinx.coroutines.CompletableDeferred

/**
 * Pairs an EosCond with the deferred that is completed once the end of stream is handled.
 */
internal data class EMsgSendEndOfInputStream(
    val cond: EosCond,
    val deferred: CompletableDeferred<Boolean>
): EMsg
