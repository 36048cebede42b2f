/*
 * Parcelable record of a disconnect status code and a critical flag, written and read field by
 * field in matching order.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class DisconnectInfo(
    val status: Int,
    val criticalError: Boolean = false
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        // The flag is written as the int 1 or 0, and any nonzero value reads back as true. Its
        // default of false applies only to constructor calls.
        parcel.writeInt(if (criticalError) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisconnectInfo> {
        override fun createFromParcel(parcel: Parcel): DisconnectInfo {
            return DisconnectInfo(
                status = parcel.readInt(),
                criticalError = (parcel.readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<DisconnectInfo?> {
            return arrayOfNulls(size)
        }
    }
}
