/*
 * Passes a fixed message name to e_2.a.d, then starts the host's link-sharing task for the URI
 * given at construction.
 */
package com.drarivel.core

import O7.e_2
import android.net.Uri

internal class ShareLinkAction(
    private val host: CentralHost,
    private val linkUri: Uri
) {
    suspend operator fun invoke() {
        e_2.a.d("MSG_SHARE_LINK")
        host.startTaskShareLink(linkUri)
    }
}
