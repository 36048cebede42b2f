/*
 * Parcelable MirrorEvent holding one integer code, 82 by default, serialized as a single Int and
 * rebuilt by the CREATOR companion.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

/**
 * Rejected because the hardware is not ready.
 */
data class MirrorEventRejectHardwareNotReady(
    val code: Int = 82
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags goes unused; the single primitive needs no write options, and the Int is the whole
     * payload.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventRejectHardwareNotReady> {
        override fun createFromParcel(parcel: Parcel): MirrorEventRejectHardwareNotReady {
            return MirrorEventRejectHardwareNotReady(parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventRejectHardwareNotReady?> {
            return arrayOfNulls(size)
        }
    }
}
