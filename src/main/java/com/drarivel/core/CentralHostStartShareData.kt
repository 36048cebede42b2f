/*
 * Builds a data-share task for the primary device and hands it to the caller's pending intent. The
 * function gathers, in order: the device, its connect key, module info, the task JSON Uri from the
 * bundle, the parsed summary, a new serial and a file token. If any step yields nothing, the
 * function returns quietly; only a failed module lookup is logged. The results are written into
 * the same bundle, which is then sent as an intent extra.
 */
package com.drarivel.core

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.taldalio.common.Tags
import com.taldalio.common.w
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.fshelper.TaskSummary
import com.taldalio.fshelper.extractTaskSummary
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.DataShareHelper
import com.taldalio.tasks.DataShareMode
import com.taldalio.tasks.ShareDataTask
import com.taldalio.common.ConnectKey

suspend fun CentralHost.startShareDataTask(
    bundle: Bundle,
    startIntent: PendingIntent
) {
    val device: DeviceInfo = deviceDb.readPrimaryDeviceSync() ?: return
    val macAddress: String = device.mac
    val connectKey: ConnectKey = findConnectKey(macAddress, 32) ?: return
    val module = createModuleInfo(connectKey, "")
    // Only a GoModuleInfoOk result is used as the file server descriptor; any other result ends
    // the function.
    val fileServerDescriptor = if (module is GoModuleInfoOk) {
        module
    } else {
        w(Tags.HostManager, "module info null")
        return
    }
    // 获取任务描述文件
    val taskJsonUri: Uri = extractParcelableExtra(
        bundle,
        "com.taldalio.tasks.keys.BUNDLE_KEY_TASK_JSON_URI",
        Uri::class.java
    ) ?: return
    val taskSummary: TaskSummary = extractTaskSummary(
        serviceContext,
        taskJsonUri
    ) ?: return
    // The serial is taken before the token is allocated, so if allocation fails this number is
    // used up and skipped.
    val taskSerial = this.taskSerial.incrementAndGet()
    // 分配 Token
    val taskToken = allocateFileToken(connectKey) ?: return
    val shareData =
        ShareDataTask(
            connectKey,
            taskSerial,
            taskToken,
            taskJsonUri,
            taskSummary,
            fileServerDescriptor
        )
    // The caller's bundle is changed in place: the new keys sit beside the Uri it already held.
    bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA", shareData)
    val shareMode: DataShareMode = DataShareHelper.shareMode()
    bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE", shareMode)
    val sendIntent = Intent()
    sendIntent.putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)
    // The bundle travels as a fill-in intent extra, sent with request code 0.
    startIntent.send(serviceContext, 0, sendIntent)
}
