/*
 * Sends a message with a single Int field, which defaults to 0, through an Android Parcel as that
 * one Int.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnReceiveKeyboardMouseSwitch (
    val dummy: Int = 0
) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveKeyboardMouseSwitch> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceiveKeyboardMouseSwitch {
                // Reads back the Int that `writeToParcel` stored, so a value set by the sender
                // other than the default survives the trip.
                return MsgMessageOnReceiveKeyboardMouseSwitch(parcel.readInt())
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceiveKeyboardMouseSwitch?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dummy)
    }
}
