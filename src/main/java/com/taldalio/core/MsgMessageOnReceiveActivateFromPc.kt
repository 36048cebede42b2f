/*
 * Carries a connect key plus dongle and server names over an Android Parcel, written as key,
 * dongle name, server name and read back in that order by CREATOR.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class MsgMessageOnReceiveActivateFromPc(
    val connectKey: ConnectKey,
    val dongleName: String,
    val serverName: String
) : MsgMessage {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveActivateFromPc> {
            // readString returns null when null was written; the !! then throws, so both names
            // must arrive non-null.
            override fun createFromParcel(parcel: Parcel) = MsgMessageOnReceiveActivateFromPc(
                parcel.readParcelable(MsgMessageOnReceiveActivateFromPc::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<MsgMessageOnReceiveActivateFromPc>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeString(dongleName)
        dest.writeString(serverName)
    }
}
