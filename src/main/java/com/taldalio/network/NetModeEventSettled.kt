/*
 * Wraps a "settled" notice that pairs a network spec with the network that came up, so it can be
 * parceled. Both values are written as parcelables, spec first.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class NetModeEventSettled(val netSpec: NetSpec, val network: GenericNetwork) : NetModeEvent, Parcelable {
    class Creator : Parcelable.Creator<NetModeEventSettled> {
        /**
         * Reads the spec and then the network, matching writeToParcel. A missing value throws
         * through the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel) = NetModeEventSettled(
            parcel.readParcelable(NetModeEventSettled::class.java.classLoader)!!,
            parcel.readParcelable(NetModeEventSettled::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<NetModeEventSettled?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetModeEventSettled> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netSpec, flags)
        dest.writeParcelable(network, flags)
    }
}
