/*
 * Carries one Int named `upOrDown` through an Android Parcel. The value defaults to 0 when built
 * without an argument, and the parcel holds only that Int.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnReceiveManualControlBrightnessLevel(val upOrDown: Int = 0) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveManualControlBrightnessLevel> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceiveManualControlBrightnessLevel {
                // Reads the single Int that `writeToParcel` stored, so any value the sender set,
                // including a negative one, comes back unchanged.
                return MsgMessageOnReceiveManualControlBrightnessLevel(parcel.readInt())
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceiveManualControlBrightnessLevel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(upOrDown)
    }
}
