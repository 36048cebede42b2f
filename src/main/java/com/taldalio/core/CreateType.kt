/*
 * A three-value enum that is Parcelable by name: writeToParcel stores the constant's name, and
 * CREATOR rebuilds the constant with valueOf.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

enum class CreateType : Parcelable {
    Primary,
    NonPrimary,
    FreshDevice;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<CreateType> {
        override fun createFromParcel(parcel: Parcel): CreateType {
            // Throws if the string read back is null or names no constant, for example after a
            // constant is renamed.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CreateType?> =
                arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CreateType> = Creator()
    }
}
