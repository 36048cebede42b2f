/*
 * Parcelable ApInfo variant carrying a ConnectKey, a UUID, an SSID and a key string, written field
 * by field in declaration order and read back in that same order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey
import java.util.UUID

data class ApInfoEnabled(val connectKey: ConnectKey, val uuid: UUID, val ssid: String, val key: String) : ApInfo {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        // UUID is not Parcelable, so it goes through Java serialization instead.
        dest.writeSerializable(uuid)
        dest.writeString(ssid)
        dest.writeString(key)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<ApInfoEnabled> {
        override fun createFromParcel(parcel: Parcel): ApInfoEnabled {
            // Reads in write order; the !! assertions and the UUID cast throw if the parcel holds
            // null or another type at that position.
            return ApInfoEnabled(parcel.readParcelable(ApInfoEnabled::class.java.classLoader)!!, parcel.readSerializable() as UUID, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ApInfoEnabled?> {
            return arrayOfNulls(size)
        }
    }
}
