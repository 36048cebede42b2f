/*
 * Lists four pairing steps and makes them Parcelable by writing each constant's name as a string
 * and restoring it by name lookup.
 */
package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

enum class PairStep: Parcelable {
    Idle, ScanQr, Bond, NeedBt;

    companion object CREATOR : Parcelable.Creator<PairStep> {
        override fun createFromParcel(parcel: Parcel): PairStep {
            // This throws if the parcel holds null or a name no constant matches, so the writer
            // and the reader must use the same constant names.
            return enumValueOf<PairStep>(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PairStep?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0
}
