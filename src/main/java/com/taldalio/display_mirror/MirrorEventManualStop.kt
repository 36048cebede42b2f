/*
 * Parcelable MirrorEvent holding a single code, 9 by default, written and read back as one Int.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class MirrorEventManualStop(
    val code: Int = 9
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }


    companion object CREATOR : Parcelable.Creator<MirrorEventManualStop> {
        /**
         * Reconstruction mirrors writeToParcel, which writes exactly one Int, so the two must
         * change together.
         */
        override fun createFromParcel(parcel: Parcel): MirrorEventManualStop {
            return MirrorEventManualStop(parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventManualStop?> {
            return arrayOfNulls(size)
        }
    }
}
