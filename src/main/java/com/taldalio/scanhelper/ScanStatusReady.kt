package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

/**
 * Fields are written and read in declaration order; changing the order in writeToParcel requires
 * the same change in createFromParcel.
 */
data class ScanStatusReady(
    val ready: Boolean,
    val source: Int
) : ScanStatus {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(if (this.ready) 1 else 0)
        dest.writeInt(this.source)
    }

    class Creator : Parcelable.Creator<ScanStatusReady> {
        override fun createFromParcel(parcel: Parcel): ScanStatusReady {
            // Arguments are evaluated left to right, so ready is read before source; any nonzero
            // int becomes true.
            return ScanStatusReady(parcel.readInt() != 0, parcel.readInt())
        }

        override fun newArray(size: Int): Array<ScanStatusReady?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * An object implementing the [Parcelable.Creator]
         * interface that is used to create instances of
         * [ScanStatusReady] and arrays of it from a [Parcel].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ScanStatusReady> = Creator()
    }
}
