/*
 * Carries a connection property and its connect key as a parcelable MsgLeEvent. writeToParcel and
 * the private parcel constructor must keep the same order, property first and key second, or
 * reading would swap the two values.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty

data class LeEventOnConnect(
        val property: ConnectionProperty,
        val connectKey: ConnectKey) : MsgLeEvent {

    /**
     * Each !! throws if the matching slot held null.
     */
    private constructor(parcel: Parcel) : this(

            parcel.readParcelable<ConnectionProperty>(LeEventOnConnect::class.java.classLoader)!!,
            parcel.readParcelable<ConnectKey>(LeEventOnConnect::class.java.classLoader)!!) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(property, flags)
        dest.writeParcelable(connectKey, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LeEventOnConnect> {

            override fun createFromParcel(parcel: Parcel) = LeEventOnConnect(parcel)

            override fun newArray(size: Int) = arrayOfNulls<LeEventOnConnect>(size)
        }
    }

}
