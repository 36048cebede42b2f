/*
 * Parcelable ApDataPack variant that carries only a placeholder int, so its parcel form is always
 * exactly one int.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class ApDataPackDisabled(val dummy: Int = 0) : ApDataPack {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dummy)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<ApDataPackDisabled> {
        override fun createFromParcel(parcel: Parcel): ApDataPackDisabled {
            // Reads back the single int that writeToParcel wrote, so read and write must stay
            // mirrored.
            return ApDataPackDisabled(parcel.readInt())
        }

        override fun newArray(size: Int): Array<ApDataPackDisabled?> {
            return arrayOfNulls(size)
        }
    }
}
