/*
 * Packs a disconnect event into a Parcel and reads it back in the same order: connect key,
 * connection property, disconnect details, then a restart flag.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.DisconnectInfo

data class LeEventOnDisconnect(
        val connectKey: ConnectKey,
        val connectionProperty: ConnectionProperty,
        val info: DisconnectInfo,
        val restart: Boolean) : MsgLeEvent {

    private constructor(parcel: Parcel) : this(

            parcel.readParcelable<ConnectKey>(LeEventOnDisconnect::class.java.classLoader)!!,
            parcel.readParcelable<ConnectionProperty>(LeEventOnDisconnect::class.java.classLoader)!!,
            DisconnectInfo.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeParcelable(connectionProperty, flags)
        // Written without the class-name header that writeParcelable adds, so the reader takes it
        // directly through DisconnectInfo.CREATOR. Changing only one side would misread the rest
        // of the parcel.
        info.writeToParcel(dest, flags)
        // Stored as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (restart) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LeEventOnDisconnect> {

            override fun createFromParcel(parcel: Parcel) = LeEventOnDisconnect(parcel)

            override fun newArray(size: Int) = arrayOfNulls<LeEventOnDisconnect>(size)
        }
    }

}
