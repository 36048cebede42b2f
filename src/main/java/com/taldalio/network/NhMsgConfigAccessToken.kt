/*
 * Message carrying an access token plus a CompletableDeferred<Unit> that is completed to signal
 * back.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

internal data class NhMsgConfigAccessToken(
    val accessToken: String,
    val deferred: CompletableDeferred<Unit>
) : NhMsg
