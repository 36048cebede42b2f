/*
 * Stops the host service's foreground mode and removes its notification.
 */
package com.drarivel.core

suspend fun CentralHost.aclChangedCoroutine5() {
    goService.stopForegroundAndRemoveNotification()
}
