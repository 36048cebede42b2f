/*
 * Drives one share session. The channel is wrapped in a processing chain whose step lambda hands
 * each message to a single RunTaskResultCollector, and the chain's value becomes the task result.
 */
package com.taldalio.tasks

import F2.X0_2
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import x6.c0_2
import x6.k
import x6.t_2

class RunTaskResultLoop(
    private val channel: k<ShareIoMsg>,
    private val deferred: CompletableDeferred<ProducerScope<ShareIoMsg>>,
    private val resource: ShareTaskResource,
    private val service: DataShareService,
    private val moduleInfo: GoModuleInfoOk,
    private val key: ConnectKey,
    private val file: SocketTaskShareFile,
    private val initiator: ShareInitiator,
) {
    suspend operator fun invoke(): TaskCompleteResult? {
        // One collector serves the whole run, so every message shares the deferred and resource it
        // holds.
        val deliver = RunTaskResultCollector(
            deferred = deferred,
            service = service,
            moduleInfo = moduleInfo,
            resource = resource,
            key = key,
            file = file,
            initiator = initiator,
        )

        // The as? cast gives null when the chain's value is null or is not a ShareIoMsgResultEx.
        return (c0_2.t(X0_2(t_2(X0_2({ }, c0_2.h(channel)), { }), { deliver(it) }, 3))
                as? ShareIoMsgResultEx)?.taskResult
    }
}
