/*
 * Parcelable enum of two network modes, each carrying a label string that parse matches against.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

enum class NetworkModeKey(val modeString: String): Parcelable {
    AP("AP"),
    WiFiDirect("Direct");

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the constant name, for example WiFiDirect, and not modeString. createFromParcel
        // relies on this, since valueOf matches only names and throws on anything else.
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val KEY = "com.taldalio.core.NetworkModeKey"

        @JvmField
        val CREATOR: Parcelable.Creator<NetworkModeKey> =
            object : Parcelable.Creator<NetworkModeKey> {
                override fun createFromParcel(parcel: Parcel): NetworkModeKey {
                    return NetworkModeKey.valueOf(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<out NetworkModeKey?>? {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Matches on modeString and returns null for null or unknown input. For example,
         * parse("Direct") gives WiFiDirect, while parse("WiFiDirect") gives null.
         */
        fun parse(s: String?): NetworkModeKey? = entries.firstOrNull {
            it.modeString == s
        }
    }
}
