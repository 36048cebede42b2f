/*
 * Carries a stop event for mirroring whose only state is an integer code, 4 by default, and makes
 * it Parcelable. writeToParcel writes that one int and CREATOR reads it back in the same order.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class MirrorEventStop(
    val code: Int = 4
) : MirrorEvent, Parcelable {
    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MirrorEventStop> = object : Parcelable.Creator<MirrorEventStop> {
            override fun createFromParcel(source: Parcel): MirrorEventStop {
                return MirrorEventStop(source.readInt())
            }

            override fun newArray(size: Int): Array<MirrorEventStop?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }
}
