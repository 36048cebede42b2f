/*
 * Carries an Int PC type and a version string through an Android Parcel, writing the Int first and
 * the string second. `createFromParcel` must read them back in that same order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnReceivePcType(
    val pcType: Int,
    val serverVersion: String
) : MsgMessage, Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MsgMessageOnReceivePcType> {
            override fun createFromParcel(parcel: Parcel): MsgMessageOnReceivePcType {
                // The non-null assertion on `readString` throws if the parcel held null where the
                // version string belongs.
                return MsgMessageOnReceivePcType(
                    pcType = parcel.readInt(),
                    serverVersion = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MsgMessageOnReceivePcType?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // `pcType` is written before `serverVersion`, matching the read order in
        // `createFromParcel`.
        dest.writeInt(pcType)
        dest.writeString(serverVersion)
    }
}
