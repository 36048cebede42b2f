/*
 * Names three levels of structure complexity for a task summary and parcels each level as its
 * constant name, read back with valueOf.
 */
package com.taldalio.fshelper

import android.os.Parcel
import android.os.Parcelable

enum class StructureComplexity : Parcelable {
    Plain, Simple, Complex;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StructureComplexity> = object : Parcelable.Creator<StructureComplexity> {
            override fun createFromParcel(parcel: Parcel): StructureComplexity {
                // Renaming a constant breaks parcels written under the old name, because valueOf
                // throws on an unknown name and the !! throws on a missing string.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(i: Int): Array<StructureComplexity?> {
                return arrayOfNulls(i)
            }
        }
    }
}
