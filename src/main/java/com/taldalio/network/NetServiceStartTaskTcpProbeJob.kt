/*
 * Probes one socket address through service.probeTcp, with duration as its time limit. It then
 * sends the result to the collector, tagged with the address and the current epoch milliseconds.
 */
package com.taldalio.network

import com.taldalio.devstub.NetType
import java.net.InetSocketAddress
import java.util.Date
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/**
 * 探测一个 TCP socket address，并把结果报告给收集器。
 */
internal suspend fun CoroutineScope.probeJob(
    service: NetService,
    socketAddress: InetSocketAddress,
    netType: NetType,
    tokenMessage: ByteArray,
    duration: Duration,
    deferred: CompletableDeferred<ProducerScope<TcpProbeMsg>?>
) {
    val checkResult = service.probeTcp(socketAddress, netType, tokenMessage, duration)

    // 汇报探测结果，发送失败时忽略
    runCatching {
        // If no scope is stored, or the send fails, the report is dropped.
        deferred.await()?.send(TcpProbeMsgTcpReport(TcpProbeReport(socketAddress, checkResult, Date().time)))
    }
}
