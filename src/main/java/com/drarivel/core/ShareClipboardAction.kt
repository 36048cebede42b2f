/*
 * Passes a fixed message name to e_2.a.d, then starts the host task that shares the clipboard text
 * given at construction to the PC.
 */
package com.drarivel.core

import O7.e_2

internal class ShareClipboardAction(
    private val host: CentralHost,
    private val clipboardStr: String
) {
    suspend operator fun invoke() {
        e_2.a.d("MSG_SHARE_CLIPBOARD_TO_PC")
        host.startTaskShareClipboardToPc(clipboardStr)
    }
}
