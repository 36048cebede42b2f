/*
 * Bond lookup result with no device, holding only the BondStatus that explains why.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class BondStatusNone(
    val status: BondStatus
) : DeviceBoneStatus {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Delegates to BondStatus, so the parcel holds just the status name, and Creator reads it
        // back with BondStatus.CREATOR in the same format.
        status.writeToParcel(this, flags)
    }

    class Creator : Parcelable.Creator<BondStatusNone> {
        override fun createFromParcel(source: Parcel): BondStatusNone =
            BondStatusNone(BondStatus.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<BondStatusNone?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BondStatusNone> = Creator()
    }
}
