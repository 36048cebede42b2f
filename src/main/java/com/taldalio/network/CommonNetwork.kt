/*
 * Wraps an Android Network as a parcelable GenericNetwork by writing the Network as a nested
 * parcelable.
 */
package com.taldalio.network

import android.net.Network
import android.os.Parcel
import android.os.Parcelable

data class CommonNetwork(val network: Network) : GenericNetwork {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(network, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonNetwork> {
            // The nested Network is loaded with this class's class loader, and a null read throws
            // instead of producing a wrapper with no network.
            override fun createFromParcel(parcel: Parcel) =
                CommonNetwork(parcel.readParcelable<Network>(CommonNetwork::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<CommonNetwork>(size)
        }
    }
}
