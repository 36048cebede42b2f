/*
 * Holds an origin bundle, a payload bundle and a serial, and flattens them into a Parcel in that
 * order. CREATOR reads them back in the same order, so adding a field means editing both methods
 * together.
 */
package com.taldalio.network

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * [bundle] states payload to send.
 */
data class NetSpecDefault(
    val originBundle: Bundle,
    val bundle: Bundle,
    val serial: Long
) : NetSpec, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeBundle(originBundle)
        writeBundle(bundle)
        writeLong(serial)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetSpecDefault> {
            // Either !! throws a NullPointerException if its bundle reads back as null.
            override fun createFromParcel(parcel: Parcel) = NetSpecDefault(
                parcel.readBundle(NetSpecDefault::class.java.classLoader)!!,
                parcel.readBundle(NetSpecDefault::class.java.classLoader)!!,
                parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<NetSpecDefault>(size)
        }
    }
}
