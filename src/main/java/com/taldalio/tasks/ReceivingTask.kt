/*
 * Carries a receiving task across a Parcel. It holds the connection key, a serial number, a file
 * token, a directory string and module info. writeToParcel writes the five fields in declaration
 * order, and Creator reads them in that same order. Each read uses !!, so a null in any slot
 * throws NullPointerException instead of building a partial task.
 */
package com.taldalio.tasks

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk

data class ReceivingTask(
    val connectKey: ConnectKey,
    val taskSerial: Int,
    val fileToken: String,
    val dir: String,
    val moduleInfoOk: GoModuleInfoOk,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(taskSerial)
        dest.writeString(fileToken)
        dest.writeString(dir)
        dest.writeParcelable(moduleInfoOk, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceivingTask> = Creator()
    }

    class Creator : Parcelable.Creator<ReceivingTask> {
        override fun createFromParcel(parcel: Parcel): ReceivingTask {
            return ReceivingTask(
                parcel.readParcelable(ReceivingTask::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(ReceivingTask::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<ReceivingTask?> {
            return arrayOfNulls(size)
        }
    }
}
