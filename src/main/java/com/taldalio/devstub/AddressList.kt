/*
 * Parcelable bundle of addresses sharing one port, tagged with a list serial.
 */
package com.taldalio.devstub

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.net.InetAddress

@Parcelize
data class AddressList(
    val listSerial: Int,
    val addresses: List<InetAddress>,
    val port: Int
) : Parcelable
