/*
 * Probe states with integer codes, parcelled by enum name and looked up by code.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable

enum class ProbeState(val code: Int) : Parcelable {
    Unreachable(0x00),
    Reachable(0x01),
    Wait(0x02),;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, so createFromParcel rebuilds the value through valueOf and the
        // code never travels.
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProbeState> = object : Parcelable.Creator<ProbeState> {
            override fun createFromParcel(parcel: Parcel): ProbeState {
                return ProbeState.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<out ProbeState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * An unknown code such as 0x05 falls back to Unreachable.
         */
        fun parse(c: Int): ProbeState = entries.find { it.code == c } ?: Unreachable
    }
}
