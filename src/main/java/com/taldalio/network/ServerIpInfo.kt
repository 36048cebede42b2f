/*
 * Parcelable record of a ConnectKey, its list of server InetAddresses and an unsigned 64-bit hash.
 * The writer and the CREATOR must walk the fields in the same order.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

import java.net.InetAddress

data class ServerIpInfo(
    val connectKey: ConnectKey,
    val ipList: List<InetAddress>,
    val hash: ULong
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the key, then the list size, then each address, then the hash; createFromParcel reads
     * them back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(ipList.size)
        // InetAddress implements Serializable, so each address goes through the generic
        // serializable path.
        ipList.forEach { dest.writeSerializable(it) }
        // Parcel has no unsigned type, so the hash's bits go in as a signed Long; for example,
        // ULong.MAX_VALUE is written as -1 and toULong restores it.
        dest.writeLong(hash.toLong())
    }

    companion object CREATOR : Parcelable.Creator<ServerIpInfo> {

        /**
         * The !! throws if the parcel holds a null key.
         */
        override fun createFromParcel(parcel: Parcel): ServerIpInfo =
            ServerIpInfo(
                parcel.readParcelable<ConnectKey>(ServerIpInfo::class.java.classLoader)!!,
                MutableList(parcel.readInt()) {
                    parcel.readSerializable() as InetAddress
                },
                parcel.readLong().toULong()
            )

        override fun newArray(size: Int): Array<ServerIpInfo?> = arrayOfNulls(size)
    }
}
