/*
 * Lists the streaming modes, each with an integer value, and makes them Parcelable by writing each
 * entry's name rather than its value.
 */
package com.taldalio.camera_streaming

import android.os.Parcel
import android.os.Parcelable

enum class StreamingType(val value: Int) : Parcelable {
    VideoOnly(0),
    MirrorVirtual(1),
    CameraVideo(2),
    CameraVirtual(3);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StreamingType> {
            // A name that is not among the entries makes valueOf throw.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<StreamingType>(size)
        }

        /**
         * Returns null for a null or unmatched code: 2 gives CameraVideo but 4 gives null.
         */
        fun parse(code: Int?): StreamingType? {
            return entries.firstOrNull { code != null && it.value == code }
        }
    }
}
