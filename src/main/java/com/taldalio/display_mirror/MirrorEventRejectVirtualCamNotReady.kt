/*
 * Parcelable MirrorEvent holding one integer code, 83 by default, written as a single Int and read
 * back from the same position by CREATOR.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

/**
 * Rejected because the virtual camera is not ready.
 */
data class MirrorEventRejectVirtualCamNotReady(
    val code: Int = 83

) : MirrorEvent, Parcelable {
    /**
     * Returns 0 since the parcel carries only an Int and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventRejectVirtualCamNotReady> {
        override fun createFromParcel(parcel: Parcel): MirrorEventRejectVirtualCamNotReady {
            return MirrorEventRejectVirtualCamNotReady(parcel.readInt())
        }

        override fun newArray(size: Int): Array<MirrorEventRejectVirtualCamNotReady?> {
            return arrayOfNulls(size)
        }
    }
}
