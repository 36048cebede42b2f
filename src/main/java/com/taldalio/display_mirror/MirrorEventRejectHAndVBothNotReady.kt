/*
 * Parcelable MirrorEvent with one integer code, 84 by default, which follows the 82 and 83
 * defaults of the single-cause rejection events; the code is parceled as one Int.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

/**
 * Rejected because hardware and virtual camera are both not ready.
 */
data class MirrorEventRejectHAndVBothNotReady(
    val code: Int = 84
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventRejectHAndVBothNotReady> {
        /**
         * The parceled code replaces the default, so a received instance keeps whatever value the
         * sender wrote rather than 84.
         */
        override fun createFromParcel(parcel: Parcel): MirrorEventRejectHAndVBothNotReady {
            return MirrorEventRejectHAndVBothNotReady(parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventRejectHAndVBothNotReady?> {
            return arrayOfNulls(size)
        }
    }
}
