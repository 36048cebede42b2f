/*
 * Two-state readiness flag that can travel in a Parcel, written and read back by its constant
 * name.
 */
package com.taldalio.pxidevice

import android.os.Parcel
import android.os.Parcelable

enum class BtPhase : Parcelable {
    /**
     * App知道配對/連線完成的，即Client通知mtu成功
     */
    Ready,
    NotReady;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name is written so that createFromParcel can rebuild the constant with valueOf;
        // renaming a constant changes what is written.
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BtPhase> = object : Parcelable.Creator<BtPhase> {
            override fun createFromParcel(parcel: Parcel): BtPhase {
                // valueOf throws for a string naming no constant, and the !! throws if the parcel
                // holds null.
                return BtPhase.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<BtPhase?> {
                return arrayOfNulls(size)
            }
        }
    }
}
