/*
 * Runs the handshake and then the receive task on a connected io, and reports the outcome on the
 * message's scope as a CompleteInfo result. Any exception from either step is caught, so a result
 * is still sent, carrying that error. A null result means startTask never returned.
 */
package com.taldalio.tasks

import android.os.Messenger
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk

internal suspend fun runTaskResultConnect(
    service: DataSyncService,
    msg: SyncIoMsg,
    file: SocketTaskReceivePcFile,
    ok: GoModuleInfoOk,
    messenger: Messenger,
    key: ConnectKey,
) {
    // Stays null if beginHandshake or startTask throws, and CompleteInfo receives it unchanged
    // together with the caught error.
    var result: Boolean? = null
    var e: Throwable? = null
    try {
        service.beginHandshake(
            (msg as SyncIoMsgOnConnect).io,
            file.fileToken,
            ok.accessToken,
        )
        // Run the receive task once the handshake is done.
        result = service.startTask(
            (msg as SyncIoMsgOnConnect).io,
            file.serial,
            file.dirName,
            messenger,
        )
    } catch (t: Throwable) {
        e = t
    }
    // Send errors are dropped here, for example when the scope's channel has already been closed.
    runCatching {
        (msg as SyncIoMsgOnConnect).scope.send(
            SyncIoMsgResultEx(
                (msg as SyncIoMsgOnConnect).scope,
                CompleteInfo(key, e, result, -1),
            )
        )
    }
}
