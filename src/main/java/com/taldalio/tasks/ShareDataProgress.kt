/*
 * Parcelable progress record of serial, type, total and complete that writes these four fields to
 * a Parcel and reads them back in the same order through CREATOR.
 */
package com.taldalio.tasks

import android.os.Parcel
import android.os.Parcelable

data class ShareDataProgress(val serial: Int, val type: String, val total: Int, val complete: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(serial)
            writeString(type)
            writeInt(total)
            writeInt(complete)
        }
    }

    class Creator : Parcelable.Creator<ShareDataProgress> {
        /**
         * Reads must follow writeToParcel's order exactly; the !! throws if the parcel holds a
         * null string.
         */
        override fun createFromParcel(src: Parcel): ShareDataProgress =
                ShareDataProgress(src.readInt(), src.readString()!!, src.readInt(), src.readInt())

        override fun newArray(size: Int): Array<ShareDataProgress?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareDataProgress> = Creator()
    }
}
