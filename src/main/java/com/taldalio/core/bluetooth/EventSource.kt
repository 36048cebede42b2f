/*
 * Marks where an event came from, as a Parcelable enum that crosses a Parcel as its constant's
 * name.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

enum class EventSource : Parcelable {
    LeAdapter,
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<EventSource> {
        /**
         * A null name fails the `!!`, and an unknown name makes `valueOf` throw.
         */
        override fun createFromParcel(parcel: Parcel): EventSource =
            valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<EventSource?> = arrayOfNulls(size)
    }
}
