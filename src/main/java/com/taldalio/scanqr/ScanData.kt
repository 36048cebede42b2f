package com.taldalio.scanqr

import android.os.Parcel
import android.os.Parcelable

class ScanData {
    data class ScanDataInfo(
        val DongleName: String,
        val PCName: String,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the read order in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(DongleName)
            writeString(PCName)
        }

        companion object {
            const val KEY = "com.taldalio.scanhelper.SCAN_DATA_INFO"

            @JvmField
            val CREATOR: Parcelable.Creator<ScanDataInfo> = Creator()
        }

        class Creator : Parcelable.Creator<ScanDataInfo> {
            /**
             * A null string in the parcel throws here.
             */
            override fun createFromParcel(parcel: Parcel): ScanDataInfo {
                return ScanDataInfo(
                    DongleName = parcel.readString()!!,
                    PCName = parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<ScanDataInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
