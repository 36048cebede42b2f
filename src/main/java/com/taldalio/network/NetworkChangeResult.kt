/*
 * Sends a result constant through a Parcel by its name rather than its code; the nested Creator
 * rebuilds it with valueOf and is exposed as the static CREATOR field that Android requires.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

enum class NetworkChangeResult(val code: Int) : Parcelable {
    Ok(0),
    Fail(-1)
    ;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<NetworkChangeResult> {
        override fun createFromParcel(parcel: Parcel): NetworkChangeResult {
            // Throws on a null or unknown name.
            return NetworkChangeResult.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NetworkChangeResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkChangeResult> = NetworkChangeResult.Creator()
    }
}
