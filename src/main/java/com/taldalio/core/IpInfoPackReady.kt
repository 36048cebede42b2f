/*
 * Wraps a ServerIpInfo as a parcelable IpInfoPack, writing the wrapped info as its only parcel
 * entry and rebuilding it from that entry on read.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.network.ServerIpInfo

data class IpInfoPackReady(val info: ServerIpInfo) : IpInfoPack {

    /**
     * Throws if null was written in place of the info.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<ServerIpInfo>(IpInfoPackReady::class.java.classLoader)!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(info, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IpInfoPackReady> {

            override fun createFromParcel(parcel: Parcel) = IpInfoPackReady(parcel)

            override fun newArray(size: Int) = arrayOfNulls<IpInfoPackReady>(size)
        }
    }

}
