package com.taldalio.network

import java.nio.channels.Selector

// Closes the selector if one was opened; yields null otherwise.
private suspend fun udpPingSelectorClose(uSelector: Selector?): Unit? {
    // Closing deregisters all keys; a selector already closed is left as is.
    return uSelector?.close()
}
