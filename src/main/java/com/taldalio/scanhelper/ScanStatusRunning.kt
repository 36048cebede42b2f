package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class equality includes tag, so two running statuses are equal only when their tags match.
 */
data class ScanStatusRunning(val tag: Long = System.nanoTime()) : ScanStatus {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeLong(this.tag)
    }

    class Creator : Parcelable.Creator<ScanStatusRunning> {
        override fun createFromParcel(parcel: Parcel): ScanStatusRunning {
            // Restores the written tag instead of drawing a new one, so the instance keeps its
            // equality.
            return ScanStatusRunning(parcel.readLong())
        }

        override fun newArray(size: Int): Array<ScanStatusRunning?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * An object implementing the [Parcelable.Creator]
         * interface that is used to create instances of
         * [ScanStatusRunning] and arrays of it from a [Parcel].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ScanStatusRunning> = Creator()
    }
}
