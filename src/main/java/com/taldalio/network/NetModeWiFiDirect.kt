/*
 * Parcelable NetMode pairing a tag and a ConnectKey with a recoverFlag. It is written as the long,
 * then the nested key, then an int, and the CREATOR must read them back in that same order.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

internal data class NetModeWiFiDirect(val tag: Long, val connectKey: ConnectKey, val recoverFlag: Boolean): NetMode {
    companion object CREATOR : Parcelable.Creator<NetModeWiFiDirect> {
        override fun createFromParcel(parcel: Parcel): NetModeWiFiDirect {
            // The flag travels as an int, written as 1 or 0. Any non-zero value reads back as
            // true.
            return NetModeWiFiDirect(parcel.readLong(), parcel.readParcelable(NetModeWiFiDirect::class.java.classLoader)!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NetModeWiFiDirect?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tag)
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(if (recoverFlag) 1 else 0)
    }
}
