/*
 * Carries a display's real size, density and natural size across a Parcel. writeToParcel writes
 * the five values in field order, and Creator reads them back in that same order, so each value
 * reaches the right constructor slot.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable

data class VirtualMetrics(
    val realWidth: Int,
    val realHeight: Int,
    val density: Float,
    val naturalWidth: Int,
    val naturalHeight: Int,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(realWidth)
        dest.writeInt(realHeight)
        dest.writeFloat(density)
        dest.writeInt(naturalWidth)
        dest.writeInt(naturalHeight)
    }

    class Creator : Parcelable.Creator<VirtualMetrics> {
        override fun createFromParcel(parcel: Parcel): VirtualMetrics {
            val realWidth = parcel.readInt()
            val realHeight = parcel.readInt()
            val density = parcel.readFloat()
            val naturalWidth = parcel.readInt()
            val naturalHeight = parcel.readInt()
            return VirtualMetrics(realWidth, realHeight, density, naturalWidth, naturalHeight)
        }

        /**
         * Returns an array of nulls of the requested length for the Parcel code to fill.
         */
        override fun newArray(size: Int): Array<out VirtualMetrics?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VirtualMetrics> = Creator()
    }
}
