/*
 * Wraps one integer event code, 10 by default, as a Parcelable MirrorEvent so it can travel inside
 * a Parcel.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class MirrorEventDisplayResize(
    val code: Int = 10
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    /**
     * Reads back exactly the single Int that writeToParcel writes, so adding a field means
     * changing both in the same order.
     */
    companion object CREATOR : Parcelable.Creator<MirrorEventDisplayResize> {
        override fun createFromParcel(parcel: Parcel): MirrorEventDisplayResize {
            return MirrorEventDisplayResize(parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventDisplayResize?> {
            return arrayOfNulls(size)
        }
    }
}
