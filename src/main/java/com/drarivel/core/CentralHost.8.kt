package com.drarivel.core

import android.net.wifi.WifiManager
import android.os.Parcelable
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags.HostManager
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.getUUID
import com.taldalio.common.w
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.RecordTag
import com.taldalio.devstub.tag
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetControlState
import com.taldalio.network.NetHelperPool
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetSpecAp
import com.taldalio.network.dump
import com.taldalio.network.isReachable
import com.taldalio.network.isTcpReachable
import com.taldalio.network.payload
import com.taldalio.network.result
import com.taldalio.network.tag
import com.taldalio.support.extractParcelableExtra
import logging.LogCenter

/**
 *
 *  CentralHost —— 协议层主体，实现了
 *
 *  HostManager 协议的底层逻辑。
 *  - 处理协议层回调事件。
 *  - 主动发起探测等协议动作。
 *
 *
 **/
internal class CentralHost(context: GoService) :
    IHost,
    ILeTaskCallbackMessage,
    ILeTaskCallbackMain,
    ILeEvent,
    INetModeCallback,
    IHostSupport {

    private val goService: PxigoService

    private val deviceDb: IDeviceDb

    private lateinit var uiStateModel:UiStateModel

    private val preferenceUtility: PreferenceUtility

    private val netModeHelper: NetModeHelper<PxigoService>

    private val netHelperPool: NetHelperPool<PxigoService>

    private val hostDevicePool: HostDevicePool


    private suspend fun onCmmNetModeChange(msg: CmmNetModeChange) {
        val netSpec = msg.spec
        msg.modePack
        val stateList = msg.stateList

        d(HostManager, "onChangeState, ${netSpec::class.java.simpleName}")
        // Resetting here re-arms onCmmNetDefaultActive after each mode change.
        probeCounter = 0
        stateList.forEach { state ->
            if (state == NetControlState.Ap && netSpec is NetSpecAp) {
                // Wi-Fi state is read only when the state is Ap and the spec is an AP spec.
                val wifiManager =
                    goService.applicationContext.getSystemService(WifiManager::class.java)
                var wifiEnabled = wifiManager.isWifiEnabled
                uiStateModel.updateIsWifiEnabled(wifiEnabled)
            }
            uiStateModel.updateNetControlState(state)
        }

        val parcelable = netSpec.payload().extractParcelableExtra(
            "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", Parcelable::class.java
        )

        // fall back to the primary device when the payload carries no key.
        val connectKey = parcelable as? ConnectKey ?: deviceDb.readPrimaryDeviceSync()?.mac?.let {
            findConnectKey(it, 28)
        }
        val log = LogCenter.root
        log.tag("NetMode@-")
        log.debug("mode")

        // With no key from the payload or the primary device, no mode is queried and nothing is
        // notified.
        if (connectKey == null) {
            return
        }

        var netMode = netModeHelper.queryNetworkMode(connectKey)

        notifyCheckServer(CheckConnectivityScenario.PhoneNetworkChange,netMode)

        notifyNetworkModeUpdate(connectKey)

    }

    private suspend fun onCmmNetProbeReport(msg: CmmNetProbeReport) {
        // 收到probe report
        val report = msg.report
        val log = LogCenter.root
        log.tag("Probe@+")
        log.debug("[${report.tag()}] ${report.result()} (T:${report.isTcpReachable()})")

        var tags = HostManager
        d(tags, "onProbeReport, [${report.tag()}] ${report.result()} (T:${report.isTcpReachable()})")

        report.dump(tags)

        val netHelper = netHelperPool.netHelper(report.connectKey) ?: return
        var currentTag = netHelper.currentTag()
        // A report whose tag differs from the helper's current session belongs to an earlier,
        // superseded probe, so it is dropped without touching the host or notifying.
        if (currentTag != report.recordTag) {
            w(tags, "probing session(${report.recordTag}) cancelled")
            return
        }

        // 获取 connectKey 对应的设备
        var devInfo = report.connectKey

        var uuid = devInfo.getUUID()

        val host = hostDevicePool.getDevice(uuid, "onCmmNetProbeReport")

        if (host != null) {
            host.endProbe(report.recordTag, report.isReachable())
            reportNetworkChangeResult(report.connectKey,report.isTcpReachable(),report.tag())

            d(tags,"c: ${report.isReachable()} ${report.isTcpReachable()}")
            // Only the case where the network is reachable but TCP fails is retried; any other
            // result just ends the probe session.
            if (report.isReachable() && !report.isTcpReachable()) {
                // 网络存在，但是不通，尝试去探测
                if (netTagHolder != report.recordTag) {
                    e(tags, "stop retry, record tag changed")
                    return
                }

                // Caps retries at _NET_RETRY_LIMIT. The counter is raised before the probes start,
                // so a retry that stops on a blank access token still counts.
                if (netRetryCounter >= _NET_RETRY_LIMIT) {
                    e(tags, "stop retry, ${report.recordTag}")
                    return
                }

                ++netRetryCounter

                d(tags, "retry, $netRetryCounter")

                // refresh network.
                val netMode = netModeHelper.queryNetworkMode(report.connectKey)

                // A fresh tag makes the new probes their own session, and holding it in
                // netTagHolder lets their report pass both tag checks above.
                val currentNetTag = netHelper.updateRecordTag(true).also {
                    setNetTagHolder(it)
                }

                d(HostManager, "retry, [${currentNetTag.tag()}]")

                val accessToken = host.queryAccessToken()

                if (accessToken.isBlank()) {
                    e(HostManager, "access token blank")
                    return
                }

                // The host sees the new tag before the probes start, so their report can close
                // this session through endProbe.
                host.beginProbe(currentNetTag)
                netHelper.probeUdp(netMode.netType, CheckConnectivityScenario.Manual, accessToken)

                netHelper.probeTcp(
                    netMode.netType,
                    CheckConnectivityScenario.Manual,
                    preferenceUtility.port,
                    accessToken
                )


            }
        }
        log.tag("Probe@-")
        log.debug("[${report.tag()}] ${report.result()}")
        notifyNetworkUpdate(report)
    }



    private suspend fun onCmmNetDefaultActive() {
        // Pre-increment: starting from 0, the first two calls proceed and every later call
        // returns, until onCmmNetModeChange sets the counter back to 0.
        if (++probeCounter >= 3) {
            return
        }

        // Without a primary device or a matching key there is nothing to probe.
        val connectKey = deviceDb.readPrimaryDeviceSync()?.mac?.let {
            findConnectKey(it,29)
        } ?: return

        val netMode = netModeHelper.queryNetworkMode(connectKey)
        commonCheckServerIp(
            connectKey,
            CheckConnectivityScenario.Manual,
            netMode.netType,
            preferenceUtility.port
        )
    }

    private var netTagHolder: RecordTag? = null

    private var netRetryCounter = 0

    private var probeCounter = 0

    /**
     * for limit the retry count.
     */
    private val _NET_RETRY_LIMIT: Int
}
