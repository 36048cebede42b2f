/*
 * Packs a dongle name and a PC name into ScanDataInfo, a Parcelable that can travel in an Intent
 * or Bundle under KEY and be rebuilt through CREATOR.
 */
package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

/*
資料定義
 */
class ScanData {
    data class ScanDataInfo(
        val DongleName: String,
        val PCName: String
    ) : Parcelable{
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ScanDataInfo> = Creator()
            const val KEY = "com.taldalio.scanhelper.SCAN_DATA_INFO"
        }

        class Creator : Parcelable.Creator<ScanDataInfo> {
            override fun createFromParcel(parcel: Parcel): ScanDataInfo {
                // Reads the two strings in the order writeToParcel wrote them; the !! throws if
                // either string comes back null.
                return ScanDataInfo(
                    DongleName = parcel.readString()!!,
                    PCName = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ScanDataInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes DongleName before PCName; createFromParcel depends on this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(DongleName)
            dest.writeString(PCName)
        }
    }
}
