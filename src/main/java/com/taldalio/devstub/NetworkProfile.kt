/*
 * Parcels a network type together with a list of addresses. The type is written as a nested
 * Parcelable, then a count, then each address as a Serializable, and CREATOR reads the same
 * sequence back.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable
import java.net.InetAddress

/**
 * The network the PC is reached on and the PC addresses known for it.
 */
data class NetworkProfile(
    val netType: NetType,
    val addressList: List<InetAddress>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netType, flags)
        // The count tells createFromParcel how many entries to read, so an empty list writes 0 and
        // reads back as an empty list.
        dest.writeInt(addressList.size)
        addressList.forEach { dest.writeSerializable(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetworkProfile> {
        override fun createFromParcel(parcel: Parcel): NetworkProfile {
            val netType = parcel.readParcelable<NetType>(NetworkProfile::class.java.classLoader)!!
            val size = parcel.readInt()
            return NetworkProfile(netType, List(size) { parcel.readSerializable() as InetAddress })
        }

        override fun newArray(size: Int): Array<NetworkProfile?> {
            return arrayOfNulls(size)
        }
    }
}
