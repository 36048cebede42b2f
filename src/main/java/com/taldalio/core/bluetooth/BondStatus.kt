/*
 * Enum of two bond outcomes, parceled by constant name rather than by ordinal.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

enum class BondStatus : Parcelable {
    None,
    Unknown;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing the name keeps parcels readable if the constants are reordered, but renaming a
        // constant breaks reading.
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<BondStatus> {
        override fun createFromParcel(parcel: Parcel): BondStatus {
            // valueOf throws for an unrecognized name, and !! throws if the string read is null.
            return BondStatus.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BondStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BondStatus> = Creator()
    }
}
