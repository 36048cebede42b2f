/*
 * Moves a successful DestroyGattResult through a Parcel by hand. writeToParcel and
 * CREATOR.createFromParcel must visit connectKey, state, the two flags and property in exactly the
 * same order, because the Parcel stores no field names.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.taldalio.common.ConnectKey

data class DestroyGattOk(
    val connectKey: ConnectKey,
    val state: Int,
    val isConnect: Boolean,
    val supervisorTimeoutFlag: Boolean,
    val property: ConnectionProperty,
): DestroyGattResult {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(connectKey, flags)
        parcel.writeInt(state)
        // Both booleans are written as the ints 1 or 0, and the reader treats any nonzero value as
        // true.
        parcel.writeInt(if (isConnect)  1 else 0)
        parcel.writeInt(if (supervisorTimeoutFlag) 1 else 0)
        // property is written inline with no class header, so the reader must rebuild it through
        // ConnectionProperty's own creator rather than through readParcelable.
        property.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DestroyGattOk> {
        override fun createFromParcel(parcel: Parcel): DestroyGattOk {
            return DestroyGattOk(
                connectKey = parcel.readParcelable<ConnectKey>(DestroyGattOk::class.java.classLoader)!!,
                state = parcel.readInt(),
                isConnect = (parcel.readInt() != 0),
                supervisorTimeoutFlag = (parcel.readInt() != 0),
                property = parcelableCreator<ConnectionProperty>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DestroyGattOk?> {
            return arrayOfNulls(size)
        }
    }
}
