/*
 * Parcelable MirrorEvent pairing an integer code, -1 by default, with a Bundle; writeToParcel puts
 * the Int first and the Bundle second, and CREATOR reads them in that order.
 */
package com.taldalio.display_mirror

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class MirrorEventSessionInit(
    val code: Int = -1 ,
    val contentUpdatePendingIntent: Bundle
) : MirrorEvent, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeBundle(contentUpdatePendingIntent)
    }

    companion object CREATOR : Parcelable.Creator<MirrorEventSessionInit> {
        override fun createFromParcel(parcel: Parcel): MirrorEventSessionInit {
            // This class's class loader lets parceled objects inside the Bundle be unmarshalled;
            // the !! throws if readBundle returns null.
            return MirrorEventSessionInit(parcel.readInt(),parcel.readBundle(MirrorEventSessionInit::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<MirrorEventSessionInit?> {
            return arrayOfNulls(size)
        }
    }
}
