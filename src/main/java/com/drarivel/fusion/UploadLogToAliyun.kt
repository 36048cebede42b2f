/*
 * Uploads a local log file to Aliyun OSS and reports the outcome through the activity's
 * notification proxy. It builds a credential provider from the given key pair and a client
 * configuration, sends one put request, and sends a success notification for an HTTP 200 result;
 * any other status or any thrown exception sends a failure notification.
 */
package com.drarivel.fusion

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.taldalio.common.Tags
import com.taldalio.common.d as logDebug
import com.taldalio.common.e as logError

suspend fun uploadLogToAliyun(
    accessKeyId: String,
    accessKeySecret: String,
    activity: PxigoMainActivity,
    region: String,
    bucketName: String,
    objectName: String,
    filePath: String
) {
    try {
        val credentialProvider = OSSPlainTextAKSKCredentialProvider(
            accessKeyId,
            accessKeySecret
        )
        val conf = ClientConfiguration()
        // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数

        val oss = OSSClient(
            activity, region,
            credentialProvider, conf
        )
        val put =
            PutObjectRequest(bucketName, objectName, filePath)
        // putObject is the SDK's synchronous call, so this function returns only after the upload
        // finishes or fails.
        val result = oss.putObject(put)
        logDebug(Tags.Activity, "result: $result")
        // Only status 200 counts as success.
        if (result.statusCode == 200) {
            activity.notificationProxy.sendNotification(
                NotificationMessage.LogUploadSuccess
            )
        } else {
            activity.notificationProxy.sendNotification(
                NotificationMessage.LogUploadFail
            )
        }
    } catch (e: Exception) {
        // Any exception from client setup or the request is logged and reported as a failure
        // instead of being rethrown.
        logError(Tags.Activity, "upload log to aliyun Exception: $e")
        activity.notificationProxy.sendNotification(
            NotificationMessage.LogUploadFail
        )
    }
}
