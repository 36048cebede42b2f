package com.drarivel.core

import D7.m_2
import D7.n_2
import F7.v_2
import F7.w_2
import registry.e_2
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.DevicePool
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.TaskScheduler
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.core.bluetooth.TransferOperationCancel
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetHelperPool
import com.taldalio.network.NetModeHelper
import com.taldalio.tasks.DataShare
import com.taldalio.tasks.DataSync
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * Host that routes requests to the primary paired device and tears down its pools and helpers in
 * release().
 */
class CentralHost : IHost,
    ILeTaskCallbackMessage,
    ILeTaskCallbackMain, ILeEvent, INetModeCallback, IHostSupport {

    private val deviceDb: IDeviceDb
    private lateinit var controllerScope: CoroutineScope
    private var controlChannel: w_2? = null
    private var controlJob: Job? = null
    private var deferredChannel: m_2? = null
    private val infoPool: DeviceInfoPool
    private val devicePool: DevicePool
    private val deviceScheduler: TaskScheduler
    private val netHelperPool: NetHelperPool<PxigoService>
    private val removeBondHelper: RemoveBondHelper
    private val hostDevicePool: HostDevicePool
    private var dbCheckJob: Job? = null
    private val netModeHelper: NetModeHelper<PxigoService>
    private var shareHelper: DataShare<PxigoService>? = null
    private var syncHelper: DataSync<PxigoService>? = null
    private var pcExtendMonitorHelper: PcExtendMonitor<PxigoService>? = null

    /**
     * runBlocking holds the calling thread until every step below, including joining dbCheckJob,
     * has finished.
     */
    override fun release() = runBlocking {
        d(Tags.HostManager, "release")
        hostDevicePool.destroy()
        // Each nullable field is cleared before its teardown runs, so a second release() finds
        // null and skips that step.
        deferredChannel?.run {
            deferredChannel = null
            (this as n_2).Q(null)
        }
        controlChannel?.run {
            controlChannel = null
            (this as v_2).f(null)
        }
        controlJob?.run {
            controlJob = null
            cancel()
        }
        netHelperPool.releaseAll()
        netModeHelper.destroy()
        shareHelper?.run {
            shareHelper = null
            onDestroy()
        }
        syncHelper?.run {
            syncHelper = null
            onDestroy()
        }
        pcExtendMonitorHelper?.run {
            pcExtendMonitorHelper = null
            onDestroy()
        }
        deviceScheduler.release()
        removeBondHelper.release()
        devicePool.release()
        infoPool.release()
        // Only an active job is cancelled and joined, and the log line runs either way. Joining
        // waits until the job has fully stopped, not just been asked to stop.
        dbCheckJob?.run {
            dbCheckJob = null
            if (isActive) {
                cancelAndJoin()
            }
            d(Tags.HostManager, "db check job joined")
        }
        // controllerScope is lateinit, so this throws if release() runs before it was assigned.
        controllerScope.cancel()
    }

    override suspend fun reportMouseCalibrationResult(x: Float, y: Float) {
        d(Tags.HostManager, "reportMouseCalibrationResult")
        // With no primary device the call only logs and returns, and the result is dropped.
        val paired = deviceDb.readPrimaryDeviceSync()
        if (paired == null) {
            e_2.a.d("not paired")
            return
        }
        val connectKey = findConnectKey(paired.mac, 20)
        // A missing key is only logged, and the result is not reported.
        if (connectKey != null) {
            devicePool.reportMouseCalibrationResult(connectKey, x, y)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    /**
     * Failures come back as a TransferOperationCancel value rather than an exception, which is why
     * the return type is Any.
     */
    override suspend fun requestServerFileToken(connectKey: ConnectKey): Any {
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            return TransferOperationCancel("unpaired?")
        }
        // A key for a MAC other than the current primary device is refused, even if that older
        // device is still connected.
        if (connectKey.macAddress != device.mac) {
            d(Tags.ShareTask, "host has switched from $connectKey to ${device.mac}")
            return TransferOperationCancel("connection-changed")
        }
        d(Tags.ShareTask, "requestServerFileToken $connectKey")
        // The handshake is checked last, just before asking the device pool for the transfer.
        if (!isHandshakeComplete(connectKey.macAddress)) {
            return TransferOperationCancel("connect-state-changed")
        }
        return devicePool.requestFileTransferFromPhone(connectKey)
    }

    override suspend fun responseAiAssistantState(json: JSONObject) {
        d(Tags.HostManager, "responseAiAssistantState")
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            e_2.a.d("not paired")
            return
        }
        val connectKey = findConnectKey(device.mac, 20)
        if (connectKey != null) {
            devicePool.responseAiAssistantState(connectKey, json)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    override suspend fun responseFeatureSessionBegin(
        sessionUuid: ByteArray,
        status: Int,
        width: Int,
        height: Int
    ) {
        d(Tags.HostManager, "responseFeatureSessionBegin")
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            e_2.a.d("not paired")
            return
        }
        val connectKey = findConnectKey(device.mac, 17)
        if (connectKey != null) {
            devicePool.responseFeatureSessionBegin(
                connectKey, sessionUuid, status, width, height
            )
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    override suspend fun responseFeatureSessionEnd(sessionUuid: ByteArray) {
        d(Tags.HostManager, "responseFeatureSessionEnd")
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            e_2.a.d("not paired")
            return
        }
        val connectKey = findConnectKey(device.mac, 18)
        if (connectKey != null) {
            devicePool.responseFeatureSessionEnd(connectKey, sessionUuid)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }
}
