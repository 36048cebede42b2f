/*
 * Parcelable form of a single enabled flag, written as one Int and rebuilt through the companion
 * CREATOR.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class ApStatusPack(
    val enabled: Boolean
) : ApStatusPackBase {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(if (enabled) TRUE else FALSE)
    }

    class Creator : Parcelable.Creator<ApStatusPack> {
        /**
         * Any nonzero Int reads as true, so only FALSE (0) maps back to false. For example, 1
         * gives enabled=true.
         */
        override fun createFromParcel(source: Parcel): ApStatusPack =
            ApStatusPack(source.readInt() != FALSE)

        override fun newArray(size: Int): Array<ApStatusPack?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApStatusPack> = Creator()

        private const val FALSE = 0
        private const val TRUE = 1
    }
}
