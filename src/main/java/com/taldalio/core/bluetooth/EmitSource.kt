/*
 * Parcelable enum with four emit sources, written to a parcel by constant name.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

enum class EmitSource: Parcelable {
    InitialConnect,
    Startup,
    AdapterOn,
    AclConnect;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Because the name is written rather than the ordinal, reordering the constants does not
        // matter. A name the reader lacks makes valueOf throw IllegalArgumentException.
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmitSource> {
        override fun createFromParcel(parcel: Parcel): EmitSource {
            return EmitSource.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<EmitSource?> {
            return arrayOfNulls(size)
        }
    }
}
