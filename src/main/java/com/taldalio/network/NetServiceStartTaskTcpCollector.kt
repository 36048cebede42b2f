/*
 * Processes one message from the TCP probe stream, and the caller feeds it each message in turn. A
 * scope message stores the producer scope in the shared deferred and starts probeAll on the IO
 * dispatcher. A link-local list message starts the lazy probe jobs. An alarm, or the last expected
 * report, closes that scope. Each report is added to resultPool, and the first Ok report that
 * arrives before every address has replied is sent early on channel. probeAll and probeJob await
 * the deferred before they send, so their messages wait until a scope has been stored.
 */
package com.taldalio.network

import androidx.lifecycle.lifecycleScope
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetType
import java.net.Inet6Address
import java.net.InetSocketAddress
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

// 收集器：处理一条探测消息
internal suspend fun collectTcpProbes(
    msg: TcpProbeMsg,
    deferred: CompletableDeferred<ProducerScope<TcpProbeMsg>?>,
    service: NetService,
    linkLocalJobs: MutableMap<IpRecord, Job>,
    generalJobs: MutableList<Job>,
    netScenario: NetScenarioTcp,
    resultPool: MutableList<TcpProbeReport>,
    probeList: List<InetSocketAddress>,
    supervisorJob: CompletableJob,
    netType: NetType,
    tokenMessage: ByteArray,
    channel: ProducerScope<NetEventTcpReachableEarlyReport>
) {
    when (msg) {
        is TcpProbeMsgScope -> {
            // 保存一份 scope && 投入运行
            if (!deferred.complete(msg.scope)) {
                // 已经有 scope 了，关闭新来的
                msg.scope.close()
                return
            }
            // Probing runs on the service's lifecycle scope, so this handler returns while the
            // probes send their messages back through the stored scope.
            service.lifecycleScope.launch(Dispatchers.IO) {
                probeAll(
                    probeList, supervisorJob, linkLocalJobs, generalJobs,
                    7.seconds, service, netType, tokenMessage, deferred, netScenario
                )
            }
        }

        is TcpProbeMsgLinkLocalJobs -> {
            for (ipRecord in msg.ipRecordList) {
                // Link-local keys missing from the list stay lazy and never run.
                linkLocalJobs[ipRecord]?.start()
            }
            for (job in generalJobs) {
                job.start()
            }
        }

        is TcpProbeMsgAlarm -> {
            // Closing the stored scope ends collection even if some probes have not replied.
            deferred.await()?.close()
        }

        is TcpProbeMsgTcpReport -> {
            val report = msg.report

            val isOk = report.result == CheckClientTokenResult.Ok
            // 第一个成功的结果
            val isFirstOk = isOk && resultPool.none { it.result == CheckClientTokenResult.Ok }
            resultPool.add(report)

            val address = report.record.address
            if (isOk && address is Inet6Address && address.isLinkLocalAddress) {
                val ipRecord = IpRecord(address, address.scopeId)
                // 等待成功的 link-local job 结束
                linkLocalJobs.remove(ipRecord)?.join()

                // 取消同一地址其他 scopeId 的 link-local jobs
                val sameAddressRecords = linkLocalJobs.keys.filter { it.address == address }
                for (record in sameAddressRecords) {
                    val job = linkLocalJobs[record]
                    if (job != null && !job.isCancelled) {
                        // Another scope ID for the same address has already succeeded, so its
                        // sibling probes are cancelled, and a cancelled probe may never report.
                        job.cancel(CancellationException("by [$ipRecord", IllegalArgumentException("haha")))
                    }
                }
            }

            // With 3 addresses, the third report gives true, because each probe sends at most one
            // report.
            val allReplied = resultPool.size == probeList.size

            // If the first Ok is also the last reply, nothing is sent early, and the scope is
            // closed below instead.
            if (isFirstOk && !allReplied) {
                // 向 NetService 提前汇报
                runCatching {
                    // A send failure, such as on a closed channel, is swallowed.
                    channel.send(NetEventTcpReachableEarlyReport(report, netScenario))
                }
            }

            if (allReplied) {
                // 全部探测都已返回，结束收集
                deferred.await()?.close()
            }
        }
    }
}
