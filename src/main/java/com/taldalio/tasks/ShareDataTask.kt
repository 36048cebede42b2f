/*
 * Carries one share job's connection key, serial number, file token, JSON URI, summary and module
 * info through an Android Parcel. writeToParcel writes the six fields in constructor order and
 * CREATOR reads them back in that same order, so both must change together.
 */
package com.taldalio.tasks

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.fshelper.TaskSummary

data class ShareDataTask(
    val connectKey: ConnectKey,
    val taskSerial: Int,
    val fileToken: String,
    val jsonUri: Uri,
    val summary: TaskSummary,
    val moduleInfo: GoModuleInfoOk
) :CommonShareDataTask {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel stores no field names, so this write order must mirror the read order in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(connectKey, flags)
            writeInt(taskSerial)
            writeString(fileToken)
            writeParcelable(jsonUri, flags)
            writeParcelable(summary, flags)
            writeParcelable(moduleInfo, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShareDataTask> {
        override fun createFromParcel(parcel: Parcel): ShareDataTask {
            // Each object read is forced with !!, so a null field in the parcel throws
            // NullPointerException.
            return ShareDataTask(
                parcel.readParcelable(ShareDataTask::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable(ShareDataTask::class.java.classLoader)!!,
                parcel.readParcelable(ShareDataTask::class.java.classLoader)!!,
                parcel.readParcelable(ShareDataTask::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<ShareDataTask?> {
            return Array(size) { null }
        }
    }
}
