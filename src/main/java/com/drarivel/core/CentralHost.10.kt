package com.drarivel.core

import registry.e_2
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.DevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.NetworkModeKey
import com.taldalio.core.bluetooth.FetchIpBusy
import com.taldalio.core.bluetooth.FetchIpComplete
import com.taldalio.core.bluetooth.FetchIpFail
import com.taldalio.core.bluetooth.FetchIpTimeout
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.compareUUID
import com.taldalio.display_mirror.stopMirror
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.INetModeCallback
import com.taldalio.network.MiscUtils
import com.taldalio.network.NetControlState
import com.taldalio.network.ServerIpInfo
import com.taldalio.network.StartScreenMirrorFail
import com.taldalio.network.StartScreenMirrorOk
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import java.util.Date

class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent,
    INetModeCallback, IHostSupport {

    private val serviceContext: PxigoService
    lateinit var uiStateModel: UiStateModel

    val devicePool: DevicePool
    val deviceDb: IDeviceDb
    val removeBondHelper: RemoveBondHelper

    /**
     * Returns either StartScreenMirrorFail or StartScreenMirrorOk. Missing pairing, connection or
     * access token fail early, in that order.
     */
    private suspend fun prepareServerInfo(): Any {
        d(Tags.HostManager, "screen mirror")
        val device = deviceDb.readPrimaryDeviceSync() ?: kotlin.run {
            e_2.a.d("not paired")
            return StartScreenMirrorFail(ConnectKey("invalid-address", 0L))
        }
        val client = findConnectKey(
            device.mac,
            19
        ) ?: kotlin.run {
            e(Tags.HostManager, "not connect")
            return StartScreenMirrorFail(ConnectKey("invalid-address", 0L))
        }
        val myAccessToken = deviceDb.loadDeviceAccessToken(client.macAddress)
        if (myAccessToken.isEmpty()) {
            e(Tags.HostManager, "missing access token")
            return StartScreenMirrorFail(client)
        }
        val networkProfile = retrieveNetworkProfile(client)
        val hostAddressList = networkProfile.addressList
        // An empty address list is only logged; the result is still StartScreenMirrorOk.
        if (hostAddressList.isEmpty()) {
            d(Tags.HostManager, "no IP")
        } else {
            d(
                Tags.HostManager,
                "IP list(${hostAddressList.size}): ${hostAddressList.joinToString { LogFilter.hideIp(it) }}"
            )
        }
        val ipReachable = isHostReachable(UUID(device))
        return StartScreenMirrorOk(networkProfile, myAccessToken, client, ipReachable)
    }

    fun projectionShouldStop(connectKey: ConnectKey?) {
        val logTag = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
        d(
            Tags.HostManager,
            "onNotifyProjectionShouldStop, ${LogFilter.hideMac(connectKey.toString())}, $logTag"
        )
        stopMirror(serviceContext)
    }

    private suspend fun readApModeInfo(
        connectKey: ConnectKey,
        currentSsid: String?,
        apOrDirect: NetworkModeKey
    ) {
        val logTag = MiscUtils.createLogTag(Date())
        d(Tags.HostManager, "readApModeInfo ($logTag)")
        // CompletableDeferred
        // CompletableDeferred는 요청과 응답을 연결해줍니다.
        // await()를 호출하면, complete() 또는 completeExceptionally()가 호출될 때까지 대기합니다.
        // 예외가 발생하면 await()는 예외를 전파하고, 성공하면 결과 값을 반환합니다.
        val completion = CompletableDeferred<ByteArray?>()
        devicePool.fetchApModeInfo(connectKey, { response: ByteArray ->
            completion.complete(response)
        })
        val data = completion.await()
        // A null or zero-length response counts as cancelled and returns the UI to Idle instead of
        // parsing it.
        val isCanceled = data == null || data.isEmpty()
        d(
            Tags.HostManager, "AP mode info process complete ($logTag)" +
                    if (isCanceled) ", cancelled" else ""
        )
        if (isCanceled) {
            uiStateModel.updateNetControlState(NetControlState.Idle)
        } else {
            // The non-null assertion holds because isCanceled is false only when data is non-null.
            handleApModeResponse(connectKey, data!!, currentSsid, apOrDirect)
        }
    }

    private suspend fun readServerIp(connectKey: ConnectKey): ServerIpInfo {
        var serverIpInfo: ServerIpInfo? = null
        var readIpRetry = false
        var readIpTimeoutCount = 0
        do {
            when (val readResult = devicePool.fetchServerIpEx(connectKey)) {
                is FetchIpComplete -> {
                    readIpRetry = false
                    serverIpInfo = readResult.serverIpInfo
                }

                is FetchIpBusy -> {
                    // retry
                    readIpRetry = true
                }

                is FetchIpFail -> {
                    readIpRetry = false
                }

                is FetchIpTimeout -> {
                    // The first three timeouts retry; the fourth gives up with an empty address
                    // list and -1L, which differs from the 0L fallback at the end.
                    readIpTimeoutCount++
                    if (readIpTimeoutCount <= 3) {
                        readIpRetry = true // 재시도
                    } else {
                        e(Tags.HostManager, "fetch ip timeout, $readIpTimeoutCount")
                        serverIpInfo = ServerIpInfo(
                            connectKey,
                            emptyList(),
                            -1L,
                            null
                        )
                        readIpRetry = false
                    }
                }
            }
            // Each retry waits one second and runs only while the handshake is still complete.
            // FetchIpBusy has no retry limit, so a device that keeps answering busy is polled
            // until it stops or the handshake drops.
            if (readIpRetry) {
                delay(1_000L)
                // 핸드셰이크가 완료된 상태일 때만 다시 시도한다.
                readIpRetry = isHandshakeComplete(connectKey.macAddress)
            }
        } while (readIpRetry)
        // Reached with no result after FetchIpFail, or when the handshake dropped during a retry;
        // the caller always gets a non-null ServerIpInfo.
        return serverIpInfo ?: ServerIpInfo(connectKey, emptyList(), 0L, null)
    }

    // 같은 서버 이름과 디바이스 이름으로 페어링된 예전 디바이스를 삭제하고 본딩을 해제한다.
    suspend fun removeOldDevice(
        deviceName: String,
        serverName: String,
        currentDeviceInfo: DeviceInfo
    ) {
        val oldDevices = deviceDb.findDeviceWithServerNameAndDeviceNameSync(
            serverName,
            deviceName
        ).filter { !compareUUID(currentDeviceInfo, it) }
        if (oldDevices.isEmpty()) {
            return
        }
        w(
            Tags.HostManager, "Pair with same server. ${
                if (oldDevices.size > 1) {
                    "(${oldDevices.size})"
                } else {
                    ""
                }
            }"
        )
        // Each old device is marked deleted in the database before its bond is released.
        for (prev in oldDevices) {
            deviceDb.setDeviceDeleteSync(prev.mac)
            removeBondHelper.releaseBond(prev.mac)
        }
    }
}
