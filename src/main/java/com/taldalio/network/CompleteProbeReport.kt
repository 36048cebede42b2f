/*
 * Holds TCP and UDP probe reports and parcels them as two count-prefixed lists. A parcel has no
 * field names, so the write order of TCP count, TCP items, UDP count and UDP items must match the
 * read order in CREATOR. For example, two TCP reports and no UDP reports write 2, both items, then
 * 0.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class CompleteProbeReport(
    val tcp: List<TcpProbeReport>,
    val udp: List<UdpProbeReport>,
) : ProbeReport {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tcp.size)
        tcp.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(udp.size)
        udp.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompleteProbeReport> {
            override fun createFromParcel(parcel: Parcel) = CompleteProbeReport(
                List(parcel.readInt()) { parcelableCreator<TcpProbeReport>().createFromParcel(parcel) },
                List(parcel.readInt()) { parcelableCreator<UdpProbeReport>().createFromParcel(parcel) },
            )

            override fun newArray(size: Int) = arrayOfNulls<CompleteProbeReport>(size)
        }
    }
}
