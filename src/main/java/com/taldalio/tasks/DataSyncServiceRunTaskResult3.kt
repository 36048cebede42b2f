/*
 * Routes each SyncIoMsg of a sync task to its handler. The first scope message records its
 * producer in the task's deferred and starts connecting, and a connect event launches the
 * handshake-and-receive job. A connect failure is turned into a result message on the same
 * channel, and a result message ends with a call on its scope. The deferred in taskResource
 * decides which scope message wins.
 */
package com.taldalio.tasks

import android.os.Messenger
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import kotlinx.coroutines.launch
import u6.G_2
import u6.y_2

private suspend fun runTaskResultDispatch(
    taskResource: SyncTaskResource,
    service: DataSyncService,
    moduleInfo: GoModuleInfoOk,
    file: SocketTaskReceivePcFile,
    messenger: Messenger,
    key: ConnectKey,
    msg: SyncIoMsg,
) {
    when (msg) {
        is SyncIoMsgScope -> {
            // Only the first scope completes the deferred; a later one is closed.
            if (!taskResource.deferred.complete(msg.scope)) {
                msg.scope.b(null)
                return
            }
            // This point is reached only by the scope that won the deferred, so connect always
            // receives the same producer the deferred holds.
            service.connect(service, msg.scope, moduleInfo, taskResource)
        }

        is SyncIoMsgOnConnect -> {
            service.waitConnectJob(taskResource)
            val lifecycleScope = service.lifecycleScope
            val parentJob = y_2.e()
            val context = G_2.a + parentJob
            // The job is stored in taskResource so runTaskResultCleanup can later cancel and join
            // it.
            taskResource.taskJob = lifecycleScope.launch(context) {
                runTaskResultConnect(
                    service,
                    msg,
                    file,
                    moduleInfo,
                    messenger,
                    key
                )
            }
        }

        is SyncIoMsgOnConnectFail -> {
            // runCatching drops a send failure, such as the scope's channel already being closed,
            // so dispatch does not throw while reporting a failure.
            runCatching {
                msg.scope.send(
                    SyncIoMsgResultEx(
                        msg.scope,
                        OnConnectFail(key, false),
                    )
                )
            }
        }

        is SyncIoMsgResultEx -> {
            msg.scope.b(null)
        }
    }
}
