/*
 * Parcelable mirror event for a failed connection, carrying a code and a trigger type.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class MirrorEventConnectFail(
    val code: Int = 7,
    val triggerType: Int,
) : MirrorEvent {
    /**
     * Writes code before triggerType, and createFromParcel reads them back in that order, so the
     * two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeInt(triggerType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventConnectFail> {
        override fun createFromParcel(parcel: Parcel): MirrorEventConnectFail {
            return MirrorEventConnectFail(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventConnectFail?> {
            return arrayOfNulls(size)
        }
    }
}
