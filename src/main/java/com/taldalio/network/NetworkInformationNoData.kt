/*
 * Carries only a ConnectKey as a NetworkInformation case. writeToParcel nests the key as a
 * Parcelable, and the Creator reads it back with this class's class loader, so both sides must
 * agree on that single field.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class NetworkInformationNoData(val connectKey: ConnectKey) : NetworkInformation {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
    }

    class Creator : Parcelable.Creator<NetworkInformationNoData> {
        override fun createFromParcel(parcel: Parcel): NetworkInformationNoData {
            // Throws NullPointerException if the parcel holds a null key.
            return NetworkInformationNoData(
                parcel.readParcelable<ConnectKey>(NetworkInformationNoData::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<NetworkInformationNoData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkInformationNoData> = Creator()
    }
}
