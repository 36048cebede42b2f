/*
 * Wraps one integer event code, 6 by default, as a Parcelable MirrorEvent; the parcel holds only
 * that Int.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class MirrorEventHintIM(
    val code: Int = 6
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventHintIM> {
        /**
         * The code read from the parcel replaces the default, so a sender may transmit any value
         * here.
         */
        override fun createFromParcel(parcel: Parcel): MirrorEventHintIM {
            return MirrorEventHintIM(parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventHintIM?> {
            return arrayOfNulls(size)
        }
    }
}
