/*
 * Lists the resolution presets, each with an integer code, and makes them Parcelable by writing
 * the constant's name. The Creator reads that name back through valueOf, and parse maps a code
 * back to its constant.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

enum class ResolutionSpecs(val code: Int) : Parcelable {
    HD_720P(0),
    FullHD_1080P(1),
    Origin(2);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator :
        Parcelable.Creator<ResolutionSpecs> {
        override fun createFromParcel(parcel: Parcel): ResolutionSpecs {
            // The name is read, not the code or ordinal. A null string throws from the non-null
            // assertion, and an unknown name throws IllegalArgumentException from valueOf.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ResolutionSpecs?> {
            return arrayOfNulls<ResolutionSpecs>(size)
        }
    }

    @SuppressLint("SuspiciousCodeVisibility")
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ResolutionSpecs > = Creator()

        /**
         * A linear scan that returns the first constant with this code, or null: parse(1) gives
         * FullHD_1080P, and parse(3) gives null.
         */
        fun parse(code: Int): ResolutionSpecs? {
            entries.forEach {
                if (it.code == code) {
                    return it
                }
            }
            return null
        }
    }
}
