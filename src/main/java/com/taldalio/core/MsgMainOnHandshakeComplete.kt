/*
 * Carries the result of a completed handshake as a parcelable MsgMain: connect key, access token,
 * device name, server name and connection property. The three strings are written and read back by
 * position, so reordering them on one side only would silently swap their values.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty

data class MsgMainOnHandshakeComplete(
        val connectKey: ConnectKey,
        val accessToken: String,
        val deviceName: String,
        val serverName: String,
        val connectionProperty: ConnectionProperty) : MsgMain {

    /**
     * Every field is non-null, so each !! throws if the parcel held null in that slot.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<ConnectKey>(MsgMainOnHandshakeComplete::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable<ConnectionProperty>(MsgMainOnHandshakeComplete::class.java.classLoader)!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeParcelable(connectKey, flags)
        dest.writeString(accessToken)
        dest.writeString(deviceName)
        dest.writeString(serverName)
        dest.writeParcelable(connectionProperty, flags)

    }

    /**
     * Zero marks the parcel as holding no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMainOnHandshakeComplete> {

            override fun createFromParcel(parcel: Parcel) = MsgMainOnHandshakeComplete(parcel)

            override fun newArray(size: Int) = arrayOfNulls<MsgMainOnHandshakeComplete>(size)

        }
    }

}
