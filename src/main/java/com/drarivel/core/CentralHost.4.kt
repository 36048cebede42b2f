package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.getUUID
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetType
import com.taldalio.devstub.tag
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetHelperPool
import java.util.concurrent.atomic.AtomicInteger
import registry.Registry

class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent,
    INetModeCallback, IHostSupport {

    private var netRetryCounter = 0
    internal val netHelperPool: NetHelperPool<PxigoService>
    internal val hostDevicePool: HostDevicePool
    private val scenarioSerial = AtomicInteger(0)

    // Refreshes the record tag for the connect key and probes it over UDP and TCP;
    // on a server-IP change the server addresses are reloaded first.
    internal suspend fun commonCheckServerIp(
        connectKey: ConnectKey,
        scenario: CheckConnectivityScenario,
        netType: NetType,
        port: Int,
    ) {
        // The serial is embedded in each begin/end mark pair so that overlapping checks can be
        // matched to their own marks.
        val serial = scenarioSerial.incrementAndGet()
        val name0 = netType::class.java.simpleName
        val hideMac = LogFilter.hideMac(connectKey.toString())
        d(Tags.HostManager, "commonCheckServerIp, $hideMac, $serial, $scenario, $name0, $port")
        // Without a helper for this key the call returns before any mark is written, so no
        // "Ping@+" is left unpaired.
        val helper = netHelperPool.netHelper(connectKey) ?: return
        val rt = Registry.token
        rt.c("Ping@+")
        rt.d("ping-$serial-$scenario-$name0-$port")
        helper.apply {
            when (scenario) {
                CheckConnectivityScenario.PhoneNetworkChange,
                CheckConnectivityScenario.PhoneNetworkLost,
                CheckConnectivityScenario.Manual,
                 -> {
                    // Only ServerIpChange passes true here; every other scenario passes false.
                    val recordTag = updateRecordTag(false)
                    setNetTagHolder(recordTag)
                    // Each fresh check starts its retry count from zero.
                    netRetryCounter = 0
                    d(Tags.HostManager, "commonCheckServerIp, [${recordTag.tag()}]")
                    val device = hostDevicePool.getDevice(connectKey.getUUID(), "commonCheckServerIp2")
                    val at = device?.queryAccessToken().orEmpty()
                    // A blank token is only logged; both probes still run with it.
                    if (at.isBlank()) {
                        e(Tags.HostManager, "check connect key: ${LogFilter.hideMac(connectKey.toString())}, missing access token")
                    }
                    // The device, when present, is told the new record tag before any probe is
                    // sent.
                    device?.beginProbe(recordTag)
                    probeUdp(netType, scenario, at)
                    probeTcp(netType, scenario, port, at)
                }
                CheckConnectivityScenario.ServerIpChange -> {
                    val recordTag = updateRecordTag(true)
                    setNetTagHolder(recordTag)
                    netRetryCounter = 0
                    d(Tags.HostManager, "commonCheckServerIp, [${recordTag.tag()}]")

                    val device = hostDevicePool.getDevice(connectKey.getUUID(), "commonCheckServerIp1")
                    device?.beginProbe(recordTag)

                    rt.c("GetIp@+")
                    rt.d("ip-$serial-$scenario-$name0-$port")
                    // The address pack is replaced before probing so that both probes target the
                    // newly read addresses.
                    val addressPack = readServerIp(connectKey)
                    updateAddressPack(addressPack.ipList, port)
                    rt.c("GetIp@-")
                    rt.d("ip-$serial-$scenario-$name0-$port")
                    // The token is read again after the address reload rather than reusing an
                    // earlier lookup.
                    val device2 = hostDevicePool.getDevice(connectKey.getUUID(), "commonCheckServerIp")
                    val at = device2?.queryAccessToken().orEmpty()
                    if (at.isBlank()) {
                        e(Tags.HostManager, "check connect key: ${LogFilter.hideMac(connectKey.toString())}, missing access token")
                    }
                    d(Tags.HostManager, "server-ip: ${addressPack.ipList.joinToString {
                        LogFilter.hideIp(it)
                    } }")
                    probeUdp(netType, scenario, at)
                    probeTcp(netType, scenario, port, at)
                }
            }
        }
        rt.c("Ping@-")
        rt.d("ping-$serial-$scenario-$name0-$port")
    }

    // Compares dotted numeric versions part by part; the longer one wins on a common prefix.
    private fun compareVersion(serverV: String, clientV: String): Int {
        // Each part must parse as an Int, or NumberFormatException is thrown. An empty string also
        // throws, since it splits to one empty part.
        val serverParts = serverV.split(".").map { it.toInt() }
        val clientParts = clientV.split(".").map { it.toInt() }
        val min = Math.min(serverParts.size, clientParts.size)
        for (i in 0 until min) {
            if (serverParts[i] > clientParts[i]) {
                return 1
            }
            if (serverParts[i] < clientParts[i]) {
                return -1
            }
        }
        // With equal prefixes the longer wins: "1.2.0" vs "1.2" gives 1, and "1.2.10" vs "1.2.9"
        // gives 1.
        return when {
            serverParts.size > clientParts.size -> 1
            serverParts.size < clientParts.size -> -1
            else -> 0
        }
    }
}
