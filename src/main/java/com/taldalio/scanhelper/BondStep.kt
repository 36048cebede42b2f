/*
 * Enum of bonding progress steps, parcelled by constant name and restored through valueOf. A null
 * string fails the non-null assertion, and an unknown name makes valueOf throw
 * IllegalArgumentException.
 */
package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

enum class BondStep : Parcelable {
    StartBonding, WaitUser, Ok, CancelOrFail;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }


    class Creator : Parcelable.Creator<BondStep> {
        override fun createFromParcel(parcel: Parcel): BondStep {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BondStep?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BondStep> = Creator()
    }
}
