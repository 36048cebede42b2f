/*
 * Wraps a "lost" notice for one network spec and its network so it can be parceled. The spec is
 * written first and the network second, and the Creator reads them back in that order.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class NetModeEventLost(val netSpec: NetSpec, val network: GenericNetwork) : NetModeEvent, Parcelable {
    class Creator : Parcelable.Creator<NetModeEventLost> {
        /**
         * Reads the spec and then the network. A null read throws through the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel) = NetModeEventLost(
            parcel.readParcelable(NetModeEventLost::class.java.classLoader)!!,
            parcel.readParcelable(NetModeEventLost::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<NetModeEventLost?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetModeEventLost> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netSpec, flags)
        dest.writeParcelable(network, flags)
    }
}
