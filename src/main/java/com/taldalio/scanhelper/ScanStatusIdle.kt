/*
 * Idle scan status that may keep one scan result, parcelled as a single nullable parcelable.
 */
package com.taldalio.scanhelper

import android.bluetooth.le.ScanResult
import android.os.Parcel
import android.os.Parcelable

data class ScanStatusIdle(val scanResult: ScanResult?): ScanStatus {

    companion object CREATOR : Parcelable.Creator<ScanStatusIdle> {
        override fun createFromParcel(parcel: Parcel): ScanStatusIdle {
            // Rebuilds the ScanResult with this class's class loader; a null written by
            // writeToParcel reads back as null, which matches the nullable field.
            return ScanStatusIdle(parcel.readParcelable(ScanStatusIdle::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<ScanStatusIdle?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(scanResult, flags)
    }

    override fun describeContents(): Int = 0
}
