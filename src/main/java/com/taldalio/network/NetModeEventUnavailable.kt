/*
 * Wraps an "unavailable" notice, which carries only the network spec because no network exists to
 * report. The spec is parceled alone.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class NetModeEventUnavailable(val netSpec: NetSpec) : NetModeEvent, Parcelable {
    class Creator : Parcelable.Creator<NetModeEventUnavailable> {
        /**
         * Reads the single spec that writeToParcel wrote. A null read throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            NetModeEventUnavailable(parcel.readParcelable(NetModeEventUnavailable::class.java.classLoader)!!)

        override fun newArray(size: Int) = arrayOfNulls<NetModeEventUnavailable?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetModeEventUnavailable> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netSpec, flags)
    }
}
