/*
 * Parcelable record of one address with its probe method, probe state and message tag.
 */
package com.taldalio.devstub

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.net.InetAddress

@Parcelize
data class AddressRecord(
    val aid: Long,
    val address: InetAddress,
    val type: ProbeMethodType,
    val state: ProbeState,
    val tag: MessageTag
): Parcelable
