/*
 * Records which network class is active, along with the networks and specs held for the default,
 * AP and WiFi Direct modes, and makes that record parcelable. The nullable network fields are
 * written as a 0 or 1 presence flag followed by the object's own fields. The two specs go through
 * writeParcelable. createFromParcel must read the values back in exactly the order writeToParcel
 * writes them.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class NetModePack(
    val clazz: NetworkClass,
    val networkDefault: CommonNetwork?,
    val networkAp: CommonNetwork?,
    val netSpecAp: NetSpecAp?,
    val networkDirect: WiFiDirectNetwork?,
    val netSpecDirect: NetSpecWiFiDirect?
) : Parcelable {
    class Creator : Parcelable.Creator<NetModePack> {
        /**
         * Before each network, an int is read: 0 means null, and any other value means the
         * network's fields follow. The specs are read as parcelables, in the same order they were
         * written.
         */
        override fun createFromParcel(parcel: Parcel) = NetModePack(
            NetworkClass.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CommonNetwork.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CommonNetwork.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(NetModePack::class.java.classLoader),
            if (parcel.readInt() == 0) null else WiFiDirectNetwork.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(NetModePack::class.java.classLoader)
        )

        override fun newArray(size: Int) = arrayOfNulls<NetModePack?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetModePack> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // clazz is written without a presence flag because it cannot be null.
        clazz.writeToParcel(dest, flags)
        // The flag is written first, and the fields follow only when the network is present. This
        // matches the readInt check in the Creator.
        networkDefault.apply {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                writeToParcel(dest, flags)
            }
        }
        networkAp.apply {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                writeToParcel(dest, flags)
            }
        }
        // The spec goes through writeParcelable, which handles null itself, so it needs no
        // separate flag.
        dest.writeParcelable(netSpecAp, flags)
        networkDirect.apply {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                writeToParcel(dest, flags)
            }
        }
        dest.writeParcelable(netSpecDirect, flags)
    }
}
