/*
 * Holds a failed-copy TaskPrepareResult with one Long tag, which writeToParcel flattens and
 * CREATOR rebuilds.
 */
package com.taldalio.fshelper

import android.os.Parcel
import android.os.Parcelable

data class SomeFileCopyFail(val tag: Long = 0L) : TaskPrepareResult {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SomeFileCopyFail> = object : Parcelable.Creator<SomeFileCopyFail> {
            override fun createFromParcel(source: Parcel): SomeFileCopyFail {
                // Reads back the single Long that writeToParcel wrote; any new field must be
                // written and read in the same order.
                return SomeFileCopyFail(source.readLong())
            }

            override fun newArray(size: Int): Array<SomeFileCopyFail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
