/*
 * Handles each ShareIoMsg of a share session by its type. The first scope completes the shared
 * deferred and starts connect. A successful connect launches RunTaskResultAfterConnect. A failed
 * connect sends an OnConnectFail result to its scope. The deferred holds the only state across
 * calls, so only one scope can drive connect.
 */
package com.taldalio.tasks

import androidx.lifecycle.lifecycleScope
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import u6.G_2
import u6.y_2
import w6.t_2

internal class RunTaskResultCollector(
    private val deferred: CompletableDeferred<ProducerScope<ShareIoMsg>>,
    private val service: DataShareService,
    private val moduleInfo: GoModuleInfoOk,
    private val resource: ShareTaskResource,
    private val key: ConnectKey,
    private val file: SocketTaskShareFile,
    private val initiator: ShareInitiator,
) {

    suspend operator fun invoke(msg: ShareIoMsg) {
        // The when has no else branch, so messages of any other type are ignored.
        when (msg) {
            is ShareIoMsgScope -> {
                if (!deferred.complete(msg.scope)) {
                    // Only the first scope is used; a later one is shut down
                    (msg.scope as t_2).b(null)
                    return
                }
                service.connect(service, msg.scope, moduleInfo, resource)
            }

            is ShareIoMsgOnConnect -> {
                // The task is launched only after the connect job tracked by resource has been
                // waited on.
                service.waitConnectJob(resource)

                // The job runs in the service's lifecycleScope and is stored in resource.taskJob.
                resource.taskJob = service.lifecycleScope.launch(G_2.a + y_2.e())
                { RunTaskResultAfterConnect(service, msg, file, initiator,key).invoke(this) }
            }

            is ShareIoMsgOnConnectFail -> {
                msg.scope.send(
                    ShareIoMsgResultEx(
                        msg.scope,
                        OnConnectFail(key, false)
                    )
                )
            }

            is ShareIoMsgResultEx -> {
                (msg.scope as t_2).b(null)
            }
        }
    }
}
