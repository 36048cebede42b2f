/*
 * Carries only a ConnectKey across a Parcel as one GoModuleInfo variant; writeToParcel stores the
 * key as a nested parcelable and CREATOR reads it back in the same single step.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class GoModuleInfoNoToken(
    val connectKey: ConnectKey,
) : Parcelable, GoModuleInfo {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
    }

    companion object CREATOR : Parcelable.Creator<GoModuleInfoNoToken> {
        override fun createFromParcel(parcel: Parcel): GoModuleInfoNoToken {
            val connectKey: ConnectKey? = parcel.readParcelable(GoModuleInfoNoToken::class.java.classLoader)
            // A null key read from the parcel throws here instead of producing an object.
            return GoModuleInfoNoToken(connectKey!!)
        }

        override fun newArray(size: Int): Array<GoModuleInfoNoToken?> {
            return arrayOfNulls(size)
        }
    }
}
