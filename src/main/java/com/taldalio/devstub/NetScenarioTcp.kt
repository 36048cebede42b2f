/*
 * Parcelable TCP variant of NetScenario that bundles a RecordTag, a connectivity scenario, a
 * NetType and a ConnectKey. writeToParcel and createFromParcel keep the same order: the tag and
 * scenario are written inline through their own writeToParcel, then netType and connectKey are
 * written as tagged parcelables.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.taldalio.common.ConnectKey

data class NetScenarioTcp(
    val recordTag: RecordTag,
    val scenario: CheckConnectivityScenario,
    val netType: NetType,
    val connectKey: ConnectKey,
) : Parcelable, NetScenario {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        recordTag.writeToParcel(dest, flags)
        scenario.writeToParcel(dest, flags)
        dest.writeParcelable(netType, flags)
        dest.writeParcelable(connectKey, flags)
    }

    companion object CREATOR : Parcelable.Creator<NetScenarioTcp> {
        override fun createFromParcel(parcel: Parcel): NetScenarioTcp {
            // The first two fields are read with parcelize creators because they were written
            // inline. The last two use readParcelable and throw if the parcel holds null.
            return NetScenarioTcp(
                parcelableCreator<RecordTag>().createFromParcel(parcel),
                parcelableCreator<CheckConnectivityScenario>().createFromParcel(parcel),
                parcel.readParcelable(NetScenarioTcp::class.java.classLoader)!!,
                parcel.readParcelable(NetScenarioTcp::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<NetScenarioTcp?> {
            return arrayOfNulls(size)
        }
    }
}
