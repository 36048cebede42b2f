/*
 * Wraps a connection key, a task serial and module info in a Parcelable so a task can be passed
 * through a Parcel. Writing and reading follow one fixed field order.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk

data class PcExtendMonitorTask(
    val connectKey: ConnectKey,
    val taskSerial: Int,
    val moduleInfoOk: GoModuleInfoOk,

    ) : Parcelable {
    override fun describeContents() = 0

    /**
     * Field order must match the reads in createFromParcel, or the int would be read where a
     * parcelable is expected.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(taskSerial)
        dest.writeParcelable(moduleInfoOk, flags)
    }

    companion object CREATOR : Parcelable.Creator<PcExtendMonitorTask> {
        /**
         * The !! throws if either parcelable was written as null.
         */
        override fun createFromParcel(parcel: Parcel) = PcExtendMonitorTask(
            parcel.readParcelable(PcExtendMonitorTask::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readParcelable(PcExtendMonitorTask::class.java.classLoader)!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<PcExtendMonitorTask>(size)
    }
}
