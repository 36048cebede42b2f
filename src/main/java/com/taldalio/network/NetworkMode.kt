/*
 * Pairs a NetMode with a NetType and passes both through a Parcel as nested Parcelables, mode
 * first and then type. The Creator reads them in that same order and infers each one's type from
 * the constructor parameters.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.devstub.NetType

data class NetworkMode(val netMode: NetMode, val netType: NetType) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netMode, flags)
        dest.writeParcelable(netType, flags)
    }

    class Creator : Parcelable.Creator<NetworkMode> {

        override fun createFromParcel(parcel: Parcel): NetworkMode {
            return NetworkMode(
                parcel.readParcelable(NetworkMode::class.java.classLoader)!!,
                parcel.readParcelable(NetworkMode::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<NetworkMode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkMode> = NetworkMode.Creator()

        /**
         * Key string equal to this class's fully qualified name.
         */
        const val KEY = "com.taldalio.network.NetworkMode"
    }
}
