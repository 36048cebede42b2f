/*
 * StartScreenMirrorResult failure case that holds only the ConnectKey, and parcels it as a single
 * field.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class StartScreenMirrorFail(val connectKey: ConnectKey) : StartScreenMirrorResult {

    override fun describeContents(): Int = 0

    /**
     * Only the key is written, so createFromParcel reads one Parcelable back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
    }

    companion object CREATOR : Parcelable.Creator<StartScreenMirrorFail> {

        /**
         * The !! throws NullPointerException if the parcel stored a null key.
         */
        override fun createFromParcel(parcel: Parcel): StartScreenMirrorFail =
            StartScreenMirrorFail(
                    parcel.readParcelable(StartScreenMirrorFail::class.java.classLoader)!!
            )

        override fun newArray(size: Int): Array<StartScreenMirrorFail?> = arrayOfNulls(size)
    }
}
