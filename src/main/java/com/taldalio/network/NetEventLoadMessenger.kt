/*
 * Event pairing a Parcelable payload with an Android Messenger.
 */
package com.taldalio.network

import android.os.Messenger
import android.os.Parcelable

internal data class NetEventLoadMessenger(
    val payload: Parcelable, val messenger: Messenger,
) : NetEvent
