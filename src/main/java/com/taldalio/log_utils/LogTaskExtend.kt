/*
 * Carries an extended log record with time and problem details across Android components as a
 * Parcelable. writeToParcel writes the fields in declared order, and Creator reads them back in
 * that same order, so the two sequences must stay in step.
 */
package com.taldalio.log_utils

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class LogTaskExtend(
    val versionInfo: String,
    val sourceInfo: String,
    val phoneUUID: UUID,
    val appName: String,
    val authority: String,
    val timeType: String,
    val timeDescription: String,
    val problemType: String,
    val problemDescription: String,
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Swapping two writeString calls would silently swap those fields on read, and moving
     * writeSerializable would make the UUID cast in createFromParcel fail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(versionInfo)
            writeString(sourceInfo)
            writeSerializable(phoneUUID)
            writeString(appName)
            writeString(authority)
            writeString(timeType)
            writeString(timeDescription)
            writeString(problemType)
            writeString(problemDescription)
        }
    }

    class Creator : Parcelable.Creator<LogTaskExtend> {
        override fun createFromParcel(parcel: Parcel): LogTaskExtend {
            // Each !! throws NullPointerException if a string read returns null, for example when
            // the parcel was written with fewer fields.
            return LogTaskExtend(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as UUID,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LogTaskExtend?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val KEY = "key-log-task-extend"

        @JvmField
        val CREATOR: Parcelable.Creator<LogTaskExtend> = Creator()
    }
}
