/*
 * Parcelable message holding a connection status int for a ConnectKey. The key is parcelled before
 * the status and read back in the same order through CREATOR and the Parcel constructor.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnWifiDirectConnectionStatusFromPc(
    val connectKey: ConnectKey,
    val connectionStatus: Int
) : MsgMessage, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MsgMessageOnWifiDirectConnectionStatusFromPc::class.java.classLoader)!!,
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        // The status is passed through as a raw int. Nothing here checks it against a set of known
        // values, so any int round-trips unchanged.
        dest.writeInt(connectionStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgMessageOnWifiDirectConnectionStatusFromPc> =
            object : Parcelable.Creator<MsgMessageOnWifiDirectConnectionStatusFromPc> {
                override fun createFromParcel(parcel: Parcel): MsgMessageOnWifiDirectConnectionStatusFromPc {
                    return MsgMessageOnWifiDirectConnectionStatusFromPc(parcel)
                }

                override fun newArray(size: Int): Array<out MsgMessageOnWifiDirectConnectionStatusFromPc?>? {
                    return arrayOfNulls(size)
                }
            }
    }
}
