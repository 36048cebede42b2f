package com.drarivel.core

/**
 * Shut down the foreground service.
 */
suspend fun stopGoService(host: CentralHost) {
    // Drops foreground status and its notification together, so no stale notification remains.
    host.goService.stopForegroundAndRemoveNotification()
}
