/*
 * Parcelable form of two flags, enabled and brightnessControl, each stored as one Int.
 * writeToParcel and CREATOR must keep the same field order, because the parcel holds no field
 * names.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class ApStatusPackNew(
    val enabled: Boolean,
    val brightnessControl: Boolean
) : ApStatusPackBase {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(if (enabled) TRUE else FALSE)
        writeInt(if (brightnessControl) TRUE else FALSE)
    }

    class Creator : Parcelable.Creator<ApStatusPackNew> {
        /**
         * Reads enabled first, then brightnessControl, and any nonzero Int becomes true. For
         * example, the Ints 1,0 give enabled=true and brightnessControl=false.
         */
        override fun createFromParcel(source: Parcel): ApStatusPackNew =
            ApStatusPackNew(
                source.readInt() != FALSE,
                source.readInt() != FALSE
            )

        override fun newArray(size: Int): Array<ApStatusPackNew?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApStatusPackNew> = Creator()

        private const val FALSE = 0
        private const val TRUE = 1
    }
}
