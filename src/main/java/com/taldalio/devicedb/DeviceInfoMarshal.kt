/*
 * Carries one device's UUID, names, order index, states, key serial and access token across
 * Android Parcel boundaries. writeToParcel writes the fields in a fixed sequence, and the nested
 * Creator reads them back in that same sequence. The two orders must stay in step, or values land
 * in the wrong fields.
 */
package com.taldalio.devicedb

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class DeviceInfoMarshal(
    val uuid: UUID,
    val deviceName: String,
    val serverName: String,
    val orderIndex: Int,
    val connectState: Int,
    val activateState: Int,
    val connectKeySerial: Int,
    val accessToken: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The UUID is written with Java serialization, and the reader casts it back to UUID.
        dest.writeSerializable(this.uuid)
        dest.writeString(this.deviceName)
        dest.writeString(this.serverName)
        dest.writeInt(this.orderIndex)
        dest.writeInt(this.connectState)
        dest.writeInt(this.activateState)
        dest.writeInt(this.connectKeySerial)
        dest.writeString(this.accessToken)
    }

    class Creator : Parcelable.Creator<DeviceInfoMarshal> {
        /**
         * Each readString result is forced non-null with !!, so a parcel holding a null string
         * here throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): DeviceInfoMarshal {
            // Fields are read in the same order writeToParcel writes them
            return DeviceInfoMarshal(
                parcel.readSerializable() as UUID,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeviceInfoMarshal?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfoMarshal> = Creator()
    }
}
