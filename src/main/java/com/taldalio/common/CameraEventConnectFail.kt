/*
 * A camera event that carries one int, with a default of 404, and round-trips it through a Parcel.
 * The class read back is chosen by CREATOR, not by the int.
 */
package com.taldalio.common

import android.os.Parcel
import android.os.Parcelable

data class CameraEventConnectFail(val dummy: Int = 404) : CameraEvent {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dummy)
    }

    class Creator : Parcelable.Creator<CameraEventConnectFail> {
        override fun createFromParcel(parcel: Parcel): CameraEventConnectFail {
            // Unpack the parcel, parameters order are important
            return CameraEventConnectFail(parcel.readInt())
        }
        override fun newArray(size: Int) = arrayOfNulls<CameraEventConnectFail?>(size)
    }

    companion object {
    @JvmField val CREATOR: Parcelable.Creator<CameraEventConnectFail> = Creator()
    }
}
