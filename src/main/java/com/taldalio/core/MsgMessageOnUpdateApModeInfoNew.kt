/*
 * Parcelable message carrying an open flag, an optional ssid and a password for a ConnectKey.
 * writeToParcel and the Parcel constructor share one field order. The Boolean travels as an int
 * because it is written through writeInt.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnUpdateApModeInfoNew(
    val connectKey: ConnectKey,
    val open: Boolean,
    val ssid: String?,
    val password: String,
) : MsgMessage, Parcelable {
    /**
     * Reads key, open flag, ssid and password in their write order. A null password throws via
     * !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MsgMessageOnUpdateApModeInfoNew::class.java.classLoader)!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        // Encodes open as 1 or 0. The reader treats any nonzero int as true, so a 2 would also
        // decode as open.
        dest.writeInt(if(open) 1 else 0)
        // ssid may be null: writeString accepts null, and readString returns it unchanged into the
        // nullable property.
        dest.writeString(ssid)
        dest.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgMessageOnUpdateApModeInfoNew> =
            object : Parcelable.Creator<MsgMessageOnUpdateApModeInfoNew> {
                override fun createFromParcel(parcel: Parcel): MsgMessageOnUpdateApModeInfoNew {
                    return MsgMessageOnUpdateApModeInfoNew(parcel)
                }

                override fun newArray(size: Int): Array<out MsgMessageOnUpdateApModeInfoNew?>? {
                    return arrayOfNulls(size)
                }
            }
    }
}
