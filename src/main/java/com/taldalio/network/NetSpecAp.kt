/*
 * Holds an ssid, a pass, an origin bundle, a payload bundle and a serial, and moves them across a
 * Parcel. writeToParcel writes the fields in a fixed order and CREATOR reads them back in that
 * same order. Because a Parcel is read sequentially, both sides must change together.
 */
package com.taldalio.network

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * [bundle] states payload to send.
 */
data class NetSpecAp(
    val ssid: String,
    val pass: String,
    val originBundle: Bundle,
    val bundle: Bundle,
    val serial: Long
) : NetSpec, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(ssid)
        writeString(pass)
        writeBundle(originBundle)
        writeBundle(bundle)
        writeLong(serial)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetSpecAp> {
            // Each !! throws if a string or bundle reads back as null. The class loader lets the
            // bundles rebuild custom values.
            override fun createFromParcel(parcel: Parcel) = NetSpecAp(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readBundle(NetSpecAp::class.java.classLoader)!!,
                parcel.readBundle(NetSpecAp::class.java.classLoader)!!,
                parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<NetSpecAp>(size)
        }
    }
}
