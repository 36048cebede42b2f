/*
 * Parcelable MirrorEvent whose only content is an integer code, 8 by default, parceled as a single
 * Int.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class MirrorEventReject(
    val code: Int = 8
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventReject> {
        override fun createFromParcel(parcel: Parcel): MirrorEventReject {
            return MirrorEventReject(parcel.readInt())
        }

        /**
         * Used by the Parcelable machinery to build typed arrays; entries stay null until filled.
         */
        override fun newArray(size: Int): Array<MirrorEventReject?> {
            return arrayOfNulls(size)
        }
    }
}
