/*
 * Sends an access-token message to each address in a list over TCP and collects one result per
 * address. startTaskTcp builds the framed token once with createTokenMessage. It launches one lazy
 * probe job per address under a shared supervisor, starting link-local IPv6 probes before the
 * rest. The probe jobs send their reports through a channel to a flow running in the caller's
 * coroutine, which passes each report on. After a link-local success, that flow cancels probes of
 * the same address on other interfaces. The flow ends when the channel closes, after which
 * leftover probes are cancelled; createResultReport then adds Cancel entries for silent addresses
 * and orders everything by time.
 */
package com.taldalio.network

import com.taldalio.commanddef.BleCommand
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.compareInetAddress

import java.net.Inet6Address
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.msgpack.core.MessagePack

object NetTcp {
    fun createResultReport(
        probeList: List<InetSocketAddress>,
        resultPool: List<TcpProbeReport>
    ): List<TcpProbeReport> {
        // Matching uses only the address through compareInetAddress, so ports are ignored; with
        // probes A and B and a pool holding only A, B is missing.
        val missingCandidates = probeList.filter { candidate ->
            resultPool.none { report ->
                compareInetAddress(report.record.address, candidate.address)
            }
        }
        // Reports that were filled in are stamped with the current time, so they usually sort
        // after the real reports.
        val missingReports = missingCandidates.map { candidate ->
            TcpProbeReport(
                record = candidate,
                result = CheckClientTokenResult.Cancel,
                timestamp = Date().time
            )
        }

        val mixList = resultPool.toMutableList()
        mixList.addAll(missingReports)
        // sortedBy is stable, so reports with equal timestamps keep the pool-then-missing order.
        return mixList.toList()
            .sortedBy { report -> report.timestamp }
    }

    fun createTokenMessage(accessToken: String): ByteArray {
        // The payload is a MessagePack integer 1 followed by the token string.
        val payload = MessagePack.newDefaultBufferPacker().use { packer ->
            packer.packInt(1)
            packer.packString(accessToken)
            packer.toByteArray()
        }

        // The 12 extra bytes must hold exactly the header, command and length fields put below; if
        // those fields are longer, put throws BufferOverflowException.
        val message = ByteArray(payload.size + 12)
        // The buffer's byte order does not affect array copies, so the byte order of the length
        // field comes from getLittleEndian.
        ByteBuffer
            .wrap(message)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
            .put(BleCommand.COMMAND_CHECK_CLIENT_ACCESS_TOKEN)
            .put(payload.size.getLittleEndian())
            .put(payload)
        return message
    }

    internal suspend fun startTaskTcp(
        scope: CoroutineScope,
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        probeList: List<InetSocketAddress>,
        token: String,
        netScenario: NetScenarioTcp,
        probeMethod: IProbeMethod,
        onEarlyReport: suspend (TcpProbeReport) -> Unit = {},
        onResult: (TcpProbeReport) -> Unit = {}
    ) {
        // These collections are changed only in the collecting coroutine (onStart and onEach);
        // probe jobs only send to the channel.
        val currentList: MutableList<TcpProbeReport> = mutableListOf()
        // Probes cancelled after a sibling succeeded count toward completion together with
        // received reports.
        var cancelledCount = 0
        val scopeMap: MutableMap<IpRecord, Job> = mutableMapOf()
        val noScopeJobs: MutableList<Job> = mutableListOf()
        val tokenMessage: ByteArray = createTokenMessage(token)
        // This is a rendezvous channel: each probe's send suspends until the consumer takes the
        // message.
        val channel = Channel<TcpProbeMsg>()     /*整个检测过程抽象为一个生产者消费模型。过程中这一个检测回调是生产者，收集者是消费者*/

        // Putting a Job in the launch context makes this supervisor the parent of the probes
        // instead of scope's job. One failing probe leaves its siblings running, and the probes
        // are stopped only through cancelChildren below.
        val supervisorJob = SupervisorJob()

        /*生产者*/
        val startProbe: suspend () -> Unit = {
            val coroutineExceptionHandler = CoroutineExceptionHandler { c, t ->

            }
            val probeTimeout: Duration = 7.seconds
            val checkWorker = dispatcher + supervisorJob + coroutineExceptionHandler

            probeList.forEach { candidate ->
                val job: Job = scope.launch(checkWorker, start = CoroutineStart.LAZY) {
                    // Each probe gets at most 7 seconds.
                    val report: CheckClientTokenResult = probeMethod.probe(
                        socketAddress = candidate,
                        tokenMessage = tokenMessage,
                        timeout = probeTimeout
                    )
                    /*通道关闭后发送失败，忽略*/
                    runCatching {
                        // Sending after the channel is closed throws, so late probes drop their
                        // result.
                        channel.send(TcpProbeMsgTcpReport(TcpProbeReport(candidate, report, Date().time)))
                    }
                }

                val address = candidate.address
                when {
                    address !is Inet6Address -> {
                        noScopeJobs += job
                    }

                    // The key includes the scope id, so the same link-local address on two
                    // interfaces gets two entries.
                    address.isLinkLocalAddress -> {
                        scopeMap[IpRecord(address, address.scopeId)] = job

                        job.invokeOnCompletion { throwable ->
                            if (throwable !is CancellationException) throwable?.message?.let { }
                        }
                    }

                    else -> {
                        noScopeJobs += job
                    }
                }
            }

            scopeMap.keys.toList().forEach { record ->
                scopeMap[record]?.start()
            }

            noScopeJobs.forEach { job ->
                job.start()
            }
        }

        /*消费者*/
        channel.receiveAsFlow()
            .cancellable()
            .onStart { startProbe() }
            .onCompletion {
                // cancelChildren also ends lazy jobs that were never started.
                supervisorJob.complete()
                supervisorJob.cancelChildren()
            }
            .onEach { msg ->
                val report = when (msg) {
                    is TcpProbeMsgTcpReport -> msg.report

                    is TcpProbeMsgAlarm -> {
                        // An alarm ends the run at once, whatever probes are still pending.
                        channel.close()
                        return@onEach
                    }

                    else -> return@onEach
                }

                // This is computed before the report is added, so it is true only for the first
                // Ok; a second Ok gives false.
                val earlyReport = when {
                    report.result != CheckClientTokenResult.Ok -> false
                    currentList.any { it.result == CheckClientTokenResult.Ok } -> false
                    else -> true
                }

                currentList.add(report)

                val address = report.record.address
                /*链路本地地址已检测成功，等待其任务结束并取消同一地址在其他接口上的检测*/
                if (report.result == CheckClientTokenResult.Ok && address is Inet6Address && address.isLinkLocalAddress) {
                    // The successful job is removed from the map first so the loop below cannot
                    // cancel it.
                    scopeMap.remove(IpRecord(address, address.scopeId))?.join()
                    scopeMap.keys.filter { record -> record.address == address }.forEach { record ->
                        scopeMap[record]?.let { job ->
                            if (job.isCancelled) return@forEach
                            /**
                             * Interfaces that already reported are left alone, so they are not
                             * counted twice toward completion.
                             */
                            if (currentList.any { it.record.address.let { a -> a is Inet6Address && IpRecord(a, a.scopeId) == record } }) return@forEach
                            job.cancel(CancellationException("by [${IpRecord(address, address.scopeId)}]", RuntimeException("invalid interface")))
                            cancelledCount++
                        }
                    }
                }

                // Example: 3 probes, a link-local Ok, one sibling cancelled and one IPv4 report
                // make 2 + 1 = 3, so the run is finished.
                val finished = currentList.size + cancelledCount == probeList.size

                // When the first Ok is also the last result, only onResult sees it.
                if (earlyReport && !finished) {
                    onEarlyReport(report)
                }

                onResult(report)

                if (finished) {
                    // Closing lets receiveAsFlow complete, so collect and this function return.
                    channel.close()      /*完成全部扫描，触发channel终止*/
                }
            }
            .catch { channel.close() }
            .collect()
    }
}
