/*
 * Holds the serial and the link URI that runTask sends to the peer.
 */
package com.taldalio.tasks

import android.net.Uri

data class SocketTaskShareLink(
    val serial: Int,
    val linkUri: Uri
)
