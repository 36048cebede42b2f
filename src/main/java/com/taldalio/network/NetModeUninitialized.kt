/*
 * Parcelable NetMode holding only a tag. writeToParcel writes the tag as a single long, and the
 * CREATOR companion reads that same long back to rebuild an equal instance.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class NetModeUninitialized(val tag: Long): NetMode {
    companion object CREATOR : Parcelable.Creator<NetModeUninitialized> {
        override fun createFromParcel(parcel: Parcel): NetModeUninitialized {
            return NetModeUninitialized(parcel.readLong())
        }

        override fun newArray(size: Int): Array<NetModeUninitialized?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tag)
    }

}
