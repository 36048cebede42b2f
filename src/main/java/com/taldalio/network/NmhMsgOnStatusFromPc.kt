/*
 * Message carrying an integer connection status and a Parcelable payload, with a Unit deferred.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

import android.os.Parcelable

internal data class NmhMsgOnStatusFromPc(val connectionStatus: Int, val payload: Parcelable, val deferred: CompletableDeferred<Unit>)
    : NmhMsg
