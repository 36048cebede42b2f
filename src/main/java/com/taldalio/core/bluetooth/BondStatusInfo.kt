/*
 * Bond lookup result carrying the matched BluetoothDevice, parceled by nesting the device's own
 * Parcelable form.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

data class BondStatusInfo(
    val device: BluetoothDevice
) : DeviceBoneStatus {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(device, flags)
    }

    class Creator : Parcelable.Creator<BondStatusInfo> {
        /**
         * The class-loader overload of readParcelable is deprecated on newer API levels, which the
         * suppression covers. The !! throws if the parcel held a null device.
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel): BondStatusInfo =
            BondStatusInfo(source.readParcelable<BluetoothDevice>(BondStatusInfo::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<BondStatusInfo?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BondStatusInfo> = Creator()
    }
}
