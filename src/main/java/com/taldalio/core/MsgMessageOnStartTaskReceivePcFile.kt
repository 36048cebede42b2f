/*
 * Parcelable message pairing a ConnectKey with a file token string. The key is parcelled first and
 * the token second. The Parcel constructor must read them in that order, since parcel fields are
 * positional and carry no names.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnStartTaskReceivePcFile(
    val connectKey: ConnectKey,
    val fileToken: String
    ): MsgMessage, Parcelable {
    /**
     * Both reads use !!, so a parcel holding a null key or token throws a NullPointerException
     * instead of building a message.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MsgMessageOnStartTaskReceivePcFile::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeString(fileToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgMessageOnStartTaskReceivePcFile> =
            object : Parcelable.Creator<MsgMessageOnStartTaskReceivePcFile> {
                override fun createFromParcel(parcel: Parcel): MsgMessageOnStartTaskReceivePcFile {
                    return MsgMessageOnStartTaskReceivePcFile(parcel)
                }

                override fun newArray(size: Int): Array<out MsgMessageOnStartTaskReceivePcFile?>? {
                    return arrayOfNulls(size)
                }
            }
    }
}
