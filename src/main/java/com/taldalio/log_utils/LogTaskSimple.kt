/*
 * Carries a shorter log record as a Parcelable, with a numeric timestamp in place of the extended
 * record's time and problem texts. Fields are written and read back in the same fixed order.
 */
package com.taldalio.log_utils

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class LogTaskSimple(
    val versionInfo: String,
    val sourceInfo: String,
    val phoneUUID: UUID,
    val appName: String,
    val authority: String,
    val timestamp: Long,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(versionInfo)
            writeString(sourceInfo)
            writeSerializable(phoneUUID)
            writeString(appName)
            writeString(authority)
            // The timestamp is written last as a raw long, so createFromParcel must call readLong
            // as its final read.
            writeLong(timestamp)
        }
    }

    class Creator : Parcelable.Creator<LogTaskSimple> {
        override fun createFromParcel(parcel: Parcel): LogTaskSimple {
            // Reads mirror writeToParcel exactly: two strings, the serialized UUID, two strings,
            // then the long.
            return LogTaskSimple(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as UUID,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LogTaskSimple?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This string differs from LogTaskExtend.KEY, so each record type has its own key.
         */
        const val KEY = "key-log-task-simple"

        @JvmField
        val CREATOR: Parcelable.Creator<LogTaskSimple> = Creator()
    }
}
