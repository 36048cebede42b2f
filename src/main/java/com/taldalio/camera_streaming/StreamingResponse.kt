/*
 * Defines streaming reply codes as an enum backed by a byte that can also pass through a Parcel,
 * where it is stored by its name.
 */
package com.taldalio.camera_streaming

import android.os.Parcel
import android.os.Parcelable

enum class StreamingResponse(val code: Byte) : Parcelable {
    Accept(0),
    Reject(1),
    HardwareNotReady(2),
    VirtualCamNotReady(3),
    HAndVBothNotReady(4),
    Unknown(-1);

    companion object {
        /**
         * A byte with no matching entry, such as 5, falls back to Unknown rather than null.
         */
        fun parse(code: Byte) = entries.firstOrNull { it.code == code } ?: Unknown

        @JvmField
        val CREATOR = object : Parcelable.Creator<StreamingResponse> {
            // Reads back the name that writeToParcel wrote; a null string throws at !!, and a name
            // that is not an entry makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<StreamingResponse>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
