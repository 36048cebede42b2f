/*
 * Two-state projection status, made Parcelable by writing the constant's name as a string and
 * reading it back with enumValueOf.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

enum class ProjectionStatus: Parcelable {
    Run,
    Idle;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<ProjectionStatus> {
        override fun createFromParcel(parcel: Parcel): ProjectionStatus {
            // A null string throws NullPointerException and an unknown name throws
            // IllegalArgumentException, so writer and reader must share the same constants.
            return enumValueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<out ProjectionStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<ProjectionStatus> = Creator()
    }
}
