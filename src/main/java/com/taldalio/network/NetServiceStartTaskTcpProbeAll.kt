/*
 * Creates one lazy probe job per address under supervisorJob. IPv6 link-local jobs go into
 * linkLocalJobs, keyed by address and scopeId, and all other jobs go into generalJobs. The list of
 * link-local keys is then sent to the collector, which starts the jobs. After duration, an alarm
 * is sent. Both sends await the deferred scope inside runCatching, so a closed scope just drops
 * them.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetType
import java.net.Inet6Address
import java.net.InetSocketAddress
import java.util.Date
import kotlin.time.Duration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 为每个 address 创建一个延迟启动的探测 job，
 * 把 IPv6 link-local 的 job 列表报告给收集器，等待 duration 后再发出超时提醒。
 */
internal suspend fun CoroutineScope.probeAll(
    probeList: List<InetSocketAddress>,
    supervisorJob: CompletableJob,
    linkLocalJobs: MutableMap<IpRecord, Job>,
    generalJobs: MutableList<Job>,
    duration: Duration,
    service: NetService,
    netType: NetType,
    tokenMessage: ByteArray,
    deferred: CompletableDeferred<ProducerScope<TcpProbeMsg>?>,
    netScenario: NetScenarioTcp
) {
    for (address in probeList) {
        // 先不启动，由收集器收到 link-local 列表后统一启动
        val job = launch(supervisorJob + CoroutineExceptionHandler { _, _ -> }, CoroutineStart.LAZY) {
            probeJob(service, address, netType, tokenMessage, duration, deferred)
        }
        // 是 Inet 6 而且是 link-local
        val inetAddress = address.address
        if (inetAddress is Inet6Address && inetAddress.isLinkLocalAddress) {
            // IPv6 link-local 地址按 scopeId 分开记录
            val linkLocalIpRecord = IpRecord(inetAddress, inetAddress.scopeId)
            job.invokeOnCompletion {
                if (it !is CancellationException && it != null) {
                    it.message
                }
            }
            linkLocalJobs[linkLocalIpRecord] = job
        } else {
            generalJobs.add(job)
        }
    }

    // 将 link-local jobs 汇报出去
    val linkLocalJobsList = linkLocalJobs.keys.toList()
    if (isActive) {
        runCatching {
            deferred.await()?.send(TcpProbeMsgLinkLocalJobs(linkLocalJobsList))
        }
    }

    // 等待 duration 后发出超时提醒
    delay(duration)
    if (isActive) {
        runCatching {
            // The alarm carries the current time in epoch milliseconds.
            deferred.await()?.send(TcpProbeMsgAlarm(Date().time))
        }
    }
}
