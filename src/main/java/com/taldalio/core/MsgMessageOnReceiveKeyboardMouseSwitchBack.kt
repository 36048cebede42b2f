/*
 * Has the same shape as the switch message: a single Int defaulting to 0, written to and read from
 * an Android Parcel as one Int.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnReceiveKeyboardMouseSwitchBack (
    val dummy: Int = 0
) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveKeyboardMouseSwitchBack> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceiveKeyboardMouseSwitchBack {
                // The constructor receives whatever Int was written, not the default, so both ends
                // see the same field value.
                return MsgMessageOnReceiveKeyboardMouseSwitchBack(parcel.readInt())
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceiveKeyboardMouseSwitchBack?> {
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
