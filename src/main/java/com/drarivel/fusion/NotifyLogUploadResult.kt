/*
 * Sends the log-upload success or failure message through the notification proxy, chosen by
 * isSuccess.
 */
package com.drarivel.fusion

suspend inline fun PxigoMainActivity.notifyLogUploadResult(isSuccess: Boolean) {
    val message = if (isSuccess)
        NotificationMessage.LogUploadSuccess else NotificationMessage.LogUploadFail
    notificationProxy.sendNotification(message)
}
