/*
 * Routes one I/O message for a monitor task to the step it needs. A scope message completes the
 * resource's deferred and, if it was the first to do so, starts the connection. A connect message
 * waits on the service's connect job and then launches the handshake on the Default dispatcher. A
 * connect failure posts a failure result to the scope's channel, and result messages cancel their
 * scope.
 */
package com.taldalio.tasks.pcExtendMonitor

import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.tasks.OnConnectFail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PcExtendMonitorServiceRunTaskResult3(
    val resource: PcExtendMonitorTaskResource,
    val service: PcExtendMonitorService,
    val moduleInfo: GoModuleInfoOk,
    val connectKey: ConnectKey
) {
    suspend fun invoke(msg: PcExtendMonitorIoMsg) {


        if (msg is PcExtendMonitorIoMsgScope) {
            // !!!! 한번만 셋팅하게 하기 !!!
            val deferred = resource.deferred
            // complete returns false once the deferred already holds a scope, so only the first
            // scope connects and any later one is cancelled here.
            val bIsApply = deferred.complete(msg.scope)

            if (!bIsApply) {
                msg.scope.cancel(null)
                return
            }
            service.connect(service, msg.scope, moduleInfo, resource)
        } else if (msg is PcExtendMonitorIoMsgOnConnect) {
            service.waitConnectJob(resource)
            // The launched job is kept in resource.taskJob, after waitConnectJob has been called
            // on the same resource.
            resource.taskJob = service.lifecycleScope.launch(Dispatchers.Default) {

                PcExtendMonitorServiceRunTaskResult3Connect(
                    msg,
                    connectKey,
                    service,
                    moduleInfo
                ).invoke()
            }
        } else if (msg is PcExtendMonitorIoMsgOnConnectFail) {
            val scope = msg.scope

            scope.channel.send(
                PcExtendMonitorIoMsgResultEx(
                    msg.scope,
                    OnConnectFail(connectKey, false)
                )
            )

        } else if (msg is PcExtendMonitorIoMsgResult) {
            msg.scope.cancel(null)
        } else if (msg is PcExtendMonitorIoMsgResultEx) {
            msg.scope.cancel(null)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
