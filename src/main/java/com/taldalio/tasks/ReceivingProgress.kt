/*
 * Carries a progress snapshot for the task identified by taskSerial, as total and completed
 * counts. Three ints are written in declaration order, and Creator reads them back in that same
 * order. Reordering fields in one place but not the other would silently swap the values.
 */
package com.taldalio.tasks

import android.os.Parcel
import android.os.Parcelable

data class ReceivingProgress(
    val taskSerial: Int,
    val total: Int,
    val completed: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(taskSerial)
        dest.writeInt(total)
        dest.writeInt(completed)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceivingProgress> = Creator()
    }

    class Creator : Parcelable.Creator<ReceivingProgress> {
        override fun createFromParcel(parcel: Parcel): ReceivingProgress {
            // Kotlin evaluates arguments left to right, so the three reads fill taskSerial, total
            // and completed in turn.
            return ReceivingProgress(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ReceivingProgress?> {
            return arrayOfNulls(size)
        }
    }
}
