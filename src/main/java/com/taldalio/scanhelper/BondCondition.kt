/*
 * Enum of bond outcomes that is parcelled as its constant name. writeToParcel writes name and the
 * Creator rebuilds the value with valueOf, so renaming a constant breaks parcels written under the
 * old name.
 */
package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

enum class BondCondition : Parcelable {
    Ok, CancelOrFail, Timeout, Error;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }


    class Creator : Parcelable.Creator<BondCondition> {
        override fun createFromParcel(parcel: Parcel): BondCondition {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BondCondition?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BondCondition> = Creator()
    }
}
