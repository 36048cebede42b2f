/*
 * Holds a uuid, two bundles and a serial, and parcels them in that field order. Here the companion
 * object is itself the Parcelable.Creator named CREATOR. The uuid travels as a Serializable, so
 * reading it back needs a cast.
 */
package com.taldalio.network

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class NetSpecWiFiDirect(
    val uuid: UUID,
    val originBundle: Bundle,
    val bundle: Bundle,
    val serial: Long
) : NetSpec, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(uuid)
        writeBundle(originBundle)
        writeBundle(bundle)
        writeLong(serial)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<NetSpecWiFiDirect> {
        /**
         * The cast to a non-null UUID throws if the value read back is null or of another type.
         */
        override fun createFromParcel(parcel: Parcel) = NetSpecWiFiDirect(
            parcel.readSerializable() as UUID,
            parcel.readBundle(NetSpecWiFiDirect::class.java.classLoader)!!,
            parcel.readBundle(NetSpecWiFiDirect::class.java.classLoader)!!,
            parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<NetSpecWiFiDirect>(size)
    }
}
