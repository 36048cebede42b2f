/*
 * Parcels a GoModuleInfo variant holding a ConnectKey, an access token, a NetworkProfile and a
 * port. writeToParcel and createFromParcel must keep the same field order (key, token, profile,
 * port) because a Parcel is read by position, with no field names.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class GoModuleInfoOk(
    val connectKey: ConnectKey,
    val accessToken: String,
    val networkProfile: NetworkProfile,
    val port: Int
) : Parcelable, GoModuleInfo {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeString(accessToken)
        // The profile is written inline rather than as a tagged parcelable, so it is read back
        // with NetworkProfile.createFromParcel instead of readParcelable.
        networkProfile.writeToParcel(dest, flags)
        dest.writeInt(port)
    }

    companion object CREATOR : Parcelable.Creator<GoModuleInfoOk> {
        override fun createFromParcel(parcel: Parcel): GoModuleInfoOk {
            val connectKey = parcel.readParcelable<ConnectKey>(GoModuleInfoOk::class.java.classLoader)
            val accessToken = parcel.readString()
            return GoModuleInfoOk(
                connectKey = connectKey!!,
                accessToken = accessToken!!,
                networkProfile = NetworkProfile.createFromParcel(parcel),
                port = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GoModuleInfoOk?> {
            return arrayOfNulls(size)
        }
    }
}
