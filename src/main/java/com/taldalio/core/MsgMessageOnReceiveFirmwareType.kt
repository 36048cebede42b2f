/*
 * Wraps one Int firmware type so it can cross an Android Parcel, and the parcel holds only that
 * Int.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnReceiveFirmwareType(val firmwareType: Int) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveFirmwareType> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceiveFirmwareType {
                return MsgMessageOnReceiveFirmwareType(parcel.readInt())
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceiveFirmwareType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(firmwareType)
    }
}
