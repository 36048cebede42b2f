/*
 * Parcelable MirrorEvent with code 2 by default plus a Bundle, parceled as an Int followed by the
 * Bundle.
 */
package com.taldalio.display_mirror

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class MirrorEventStart(
    val code: Int = 2,
    val contentUpdatePendingIntent: Bundle
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeBundle(contentUpdatePendingIntent)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventStart> {
        override fun createFromParcel(parcel: Parcel): MirrorEventStart {
            // Fields are read in write order; the class loader lets objects inside the Bundle be
            // unmarshalled, and !! throws when readBundle yields null.
            return MirrorEventStart(parcel.readInt(),parcel.readBundle(MirrorEventStart::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<MirrorEventStart?> {
            return arrayOfNulls(size)
        }
    }
}
