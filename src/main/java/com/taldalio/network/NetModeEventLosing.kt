/*
 * Wraps a "losing" notice for one network spec and its network so it can cross a Parcel.
 * writeToParcel writes the spec and then the network, and the Creator reads them back in that same
 * order.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class NetModeEventLosing(val netSpec: NetSpec, val network: GenericNetwork) : NetModeEvent, Parcelable {
    class Creator : Parcelable.Creator<NetModeEventLosing> {
        /**
         * Each read must match the order used in writeToParcel. A null result fails the non-null
         * assertion and throws.
         */
        override fun createFromParcel(parcel: Parcel) = NetModeEventLosing(
            parcel.readParcelable(NetModeEventLosing::class.java.classLoader)!!,
            parcel.readParcelable(NetModeEventLosing::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<NetModeEventLosing?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetModeEventLosing> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netSpec, flags)
        dest.writeParcelable(network, flags)
    }
}
