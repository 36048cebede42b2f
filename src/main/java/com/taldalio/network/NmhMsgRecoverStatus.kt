/*
 * Message pairing a payload and an earlier Wi-Fi Direct connect flag with a deferred the sender
 * awaits.
 */
package com.taldalio.network

import android.os.Parcelable
import kotlinx.coroutines.CompletableDeferred

internal data class NmhMsgRecoverStatus(
    val previousWiFiDirectConnectStatus: Boolean,
    val payload: Parcelable,
    val deferred: CompletableDeferred<Unit>
) : NmhMsg
