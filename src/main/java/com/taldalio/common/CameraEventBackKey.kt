/*
 * A camera event that writes a single int to a Parcel and reads it back in the same position.
 * CREATOR is a @JvmField so that Android finds the static field that Parcelable requires.
 */
package com.taldalio.common

import android.os.Parcel
import android.os.Parcelable

data class CameraEventBackKey(val dummy: Int = 1) : CameraEvent {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dummy)
    }

    class Creator : Parcelable.Creator<CameraEventBackKey> {
        override fun createFromParcel(parcel: Parcel): CameraEventBackKey {
            // The parcel holds only this int, so reading it first restores exactly the value that
            // writeToParcel wrote.
            return CameraEventBackKey(parcel.readInt())
        }
        override fun newArray(size: Int) = arrayOfNulls<CameraEventBackKey?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CameraEventBackKey> = Creator()
    }
}
