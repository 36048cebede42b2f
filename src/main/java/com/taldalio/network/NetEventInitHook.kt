/*
 * Defines an event that carries a Parcelable payload together with a Messenger.
 */
package com.taldalio.network

import android.os.Messenger
import android.os.Parcelable

/**
 * Being a data class, two events are equal when both their payload and messenger are equal.
 */
internal data class NetEventInitHook(
    val payload: Parcelable,
    val messenger: Messenger,
) : NetEvent
