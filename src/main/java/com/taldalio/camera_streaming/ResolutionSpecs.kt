/*
 * Enumerates three resolution choices, each with an integer code. Values are parceled by constant
 * name, not by code.
 */
package com.taldalio.camera_streaming

import android.os.Parcel
import android.os.Parcelable

enum class ResolutionSpecs(val code: Int): Parcelable {
    HD_720P(0),
    FullHD_1080P(1),
    Origin(2);

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField final val CREATOR = object : Parcelable.Creator<ResolutionSpecs> {
            override fun createFromParcel(parcel: Parcel): ResolutionSpecs {
                // valueOf throws if the name read matches no constant, and !! throws if the string
                // read is null.
                return ResolutionSpecs.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ResolutionSpecs?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns the first constant whose code matches, or null when none does, so parse(3) gives
         * null.
         */
        fun parse(code: Int) = entries.firstOrNull { it.code == code }
    }
}
