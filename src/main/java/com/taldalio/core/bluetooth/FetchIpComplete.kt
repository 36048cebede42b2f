/*
 * FetchIpStatus variant that holds a ServerIpInfo. Its parcel layout is the same as FetchIpBusy's,
 * so only the creator used tells the two apart.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.network.ServerIpInfo

data class FetchIpComplete(
    val serverIpInfo: ServerIpInfo,
): FetchIpStatus {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(serverIpInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FetchIpComplete> {
        override fun createFromParcel(parcel: Parcel): FetchIpComplete {
            // readParcelable uses this class's loader to find ServerIpInfo, and the !! throws if a
            // null was written.
            return FetchIpComplete(parcel.readParcelable<ServerIpInfo>(FetchIpComplete::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<FetchIpComplete?> {
            return arrayOfNulls(size)
        }
    }
}
