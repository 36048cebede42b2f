/*
 * Resumes PC extend work. It gets or creates the cached PcExtendMonitor and checks that the
 * primary device is paired, handshaken and has a connect key. It then builds the "extend" module
 * info, starts a monitor task under a new task id and broadcasts an intent to open the extend
 * activity.
 */
package com.drarivel.core

import logging.LogTrees
import android.content.Intent
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor

internal suspend fun CentralHost.askResumePcExtendWork() {
    val monitor = pcExtendMonitorHelper ?: PcExtendMonitor(
        scope = goService,
        appContext = goService,
        callback = pcExtendMonitorCallback
    ).also { pcExtendMonitorHelper = it }
    // The serial is bumped before any check, so even an early return uses up an id.
    val int = taskSerial.incrementAndGet()
    val info = deviceDb.readPrimaryDeviceSync()
    if (info == null) {
        LogTrees.logger.d("not paired")
        return
    }
    if (!isHandshakeComplete(info.mac)) {
        LogTrees.logger.d("not connect")
        return
    }
    val connectKey = findConnectKey(info.mac, 21)
    if (connectKey == null) {
        Tags.HostManager.e("missing connect key")
        return
    }
    // Null, or any result that is not a GoModuleInfoOk, becomes null through the safe cast and
    // stops the resume.
    val goModuleInfo = connectKey.createModuleInfo("extend") as? GoModuleInfoOk
    if (goModuleInfo == null) {
        Tags.HostManager.w("module info null")
        return
    }
    monitor.startTaskExtendPcMonitor(
        taskId = int,
        connectKey = connectKey,
        goModuleInfo = goModuleInfo
    )

    // Sent only after the monitor task has started; any early return above skips this broadcast.
    val intent = Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY")
    applicationContext.sendBroadcast(intent)
}
