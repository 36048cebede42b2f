/*
 * Parcelable message with no payload of its own. The only field, dummy, defaults to 0 and is
 * written and read back as one int, so the write and read sides stay symmetric. CREATOR rebuilds
 * the message through the Parcel constructor.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnRequestSendLogFile(val dummy: Int = 0): MsgMessage, Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dummy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgMessageOnRequestSendLogFile> =
            object : Parcelable.Creator<MsgMessageOnRequestSendLogFile> {
                override fun createFromParcel(parcel: Parcel): MsgMessageOnRequestSendLogFile {
                    return MsgMessageOnRequestSendLogFile(parcel)
                }

                // Returns an all-null array for Android to fill.
                override fun newArray(size: Int): Array<out MsgMessageOnRequestSendLogFile?>? {
                    return arrayOfNulls(size)
                }
            }
    }
}
