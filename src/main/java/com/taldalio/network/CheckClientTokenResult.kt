/*
 * Lists the outcomes of a client token check, each with an integer code, and parcels them by name
 * rather than by code. Reading back uses valueOf, which throws if the name is null or unknown.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

enum class CheckClientTokenResult(val code: Int) : Parcelable {
    Ok(0),
    Fail(1),
    EOS(2),
    Error(3),
    Cancel(4);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckClientTokenResult> {
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<CheckClientTokenResult>(size)
        }
    }
}
