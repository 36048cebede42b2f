/*
 * Holds the two names read from a scanned QR code and makes them Parcelable so they can travel in
 * a Bundle or Intent under KEY.
 */
package com.taldalio.scanqr

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ScanData {
    data class ScanDataInfo(
        val DongleName: String,
        val PCName: String,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match the reads in createFromParcel.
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
            override fun createFromParcel(parcel: Parcel): ScanDataInfo {
                // The !! throws if a parcel carries a null string.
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

    companion object {
        /**
         * Reads the QR text, a JSON object with the fields of [ScanDataInfo] as keys. Throws when
         * the text is not such an object or a field is missing.
         */
        fun parse(text: String?): ScanDataInfo? {
            // Null text gives null rather than an exception.
            if (text == null) return null
            val json = JSONObject(text)
            return ScanDataInfo(
                DongleName = json.getString("DongleName"),
                PCName = json.getString("PCName"),
            )
        }
    }
}
