/*
 * FetchIpStatus variant that carries a ServerIpInfo. It is written as one nested Parcelable with
 * its class name, so readParcelable can recreate it.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.network.ServerIpInfo

data class FetchIpBusy(
    val serverIpInfo: ServerIpInfo,
): FetchIpStatus {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(serverIpInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FetchIpBusy> {
        override fun createFromParcel(parcel: Parcel): FetchIpBusy {
            // The !! makes reading throw NullPointerException if the parcel held null instead of a
            // ServerIpInfo.
            return FetchIpBusy(parcel.readParcelable<ServerIpInfo>(FetchIpBusy::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<FetchIpBusy?> {
            return arrayOfNulls(size)
        }
    }
}
