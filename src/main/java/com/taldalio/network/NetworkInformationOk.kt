/*
 * NetworkInformation case holding a network profile, an access token and a ConnectKey, all sent
 * through a Parcel. writeToParcel and the Creator must keep the same order (profile, then token
 * string, then key), since a Parcel is read back sequentially by position.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile

data class NetworkInformationOk(val networkProfile: NetworkProfile, val accessToken: String, val connectKey: ConnectKey) : NetworkInformation {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(networkProfile, flags)
        dest.writeString(accessToken)
        dest.writeParcelable(connectKey, flags)
    }

    class Creator : Parcelable.Creator<NetworkInformationOk> {

        override fun createFromParcel(parcel: Parcel): NetworkInformationOk {
            // Any field read back as null throws NullPointerException here, and the same class
            // loader serves both nested Parcelables.
            return NetworkInformationOk(
                parcel.readParcelable<NetworkProfile>(NetworkInformationOk::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readParcelable<ConnectKey>(NetworkInformationOk::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<NetworkInformationOk?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkInformationOk> = NetworkInformationOk.Creator()
    }
}
