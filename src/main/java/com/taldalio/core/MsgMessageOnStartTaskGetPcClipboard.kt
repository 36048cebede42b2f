/*
 * Parcelable message whose only field is a ConnectKey. It is written with writeParcelable and read
 * back with readParcelable through the class's own class loader.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnStartTaskGetPcClipboard(val connectKey: ConnectKey): MsgMessage, Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MsgMessageOnStartTaskGetPcClipboard::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsgMessageOnStartTaskGetPcClipboard> {
        override fun createFromParcel(parcel: Parcel): MsgMessageOnStartTaskGetPcClipboard {
            return MsgMessageOnStartTaskGetPcClipboard(parcel)
        }

        override fun newArray(size: Int): Array<MsgMessageOnStartTaskGetPcClipboard?> {
            return arrayOfNulls(size)
        }
    }
}
