/*
 * Keeps one HostDevice per device UUID and routes every change to that map through a single
 * coroutine. create starts a channel flow whose own producer scope is sent as its first message.
 * The collector hands that scope back through a CompletableDeferred, and it becomes cChannel, the
 * inbox every public method writes to. Each public call packs its arguments and a
 * CompletableDeferred into a message, sends it, and suspends until the collector completes the
 * deferred, so messages are handled one at a time in arrival order. create must finish before any
 * other call, and after destroy every call throws until create runs again.
 */
package com.taldalio.core

import kotlinx.coroutines.flow.cancellable
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.taldalio.common.AclState
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID as deviceInfoUuid
import com.taldalio.devicedb.deleteDevice
import com.taldalio.devicedb.isDeviceExist
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import timber.log.Timber

class HostDevicePool internal constructor(
    private val lifecycleScope: CoroutineScope,
    private val context: Context,
    private val leEvent: ILeEvent,
    private val leTaskCallbackMain: ILeTaskCallbackMain,
    private val leTaskCallbackMessage: ILeTaskCallbackMessage,
    private val hostSupport: IHostSupport,
    private val devicePool: DevicePool,
    private val deviceDb: IDeviceDb,
    private val removeBondHelper: RemoveBondHelper,
    private val infoPool: DeviceInfoPool,
    private val extInfo: ExtInfo,
) {
    companion object {
        private const val TAG = "hdp"
    }

    /**
     * Read and changed inside the collector in create, and cleared by destroy; mutableMapOf keeps
     * insertion order, so each find returns the earliest-inserted match.
     */
    private val hostDevicePool: MutableMap<UUID, HostDevice> = mutableMapOf()
    /**
     * Held so destroy can complete it with null while create is still waiting for the scope,
     * letting create return instead of suspending forever.
     */
    private var channelDeferred: CompletableDeferred<ProducerScope<HdpMsg>?>? = null
    /**
     * The producer scope of the running flow; it is null before create finishes and after destroy,
     * and every public method throws "channel null" while it is null.
     */
    private var cChannel: ProducerScope<HdpMsg>? = null

    suspend fun create() {
        // The flow sends its own ProducerScope as the first message, then awaitClose holds it open
        // so messages later sent through that scope by the public methods reach the same
        // collector.
        val flow = channelFlow<HdpMsg> {
            send(HdpMsgScope(this))
            awaitClose {
                Timber.tag(TAG).d("await close, $TAG msg")
            }
        }
        // The collector captures this local, so destroy nulling the field does not change which
        // deferred this run completes.
        val channelDeferred = CompletableDeferred<ProducerScope<HdpMsg>?>()
        this@HostDevicePool.channelDeferred = channelDeferred
        // A fresh SupervisorJob in the context becomes the parent of this coroutine, so it is not
        // a child of lifecycleScope's job; the collector runs until the producer scope is
        // cancelled, as destroy does.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            flow.cancellable().onStart {
                Timber.tag(TAG).d("control flow start")
            }.onCompletion {
                Timber.tag(TAG).d("control flow completion")
                // If the flow ends before the scope message is handled, this completes the
                // deferred with null so create's await returns; once the deferred is completed,
                // this call has no effect.
                channelDeferred.complete(null)
            }.collect { msg ->
                when (msg) {
                    is HdpMsgScope -> {
                        // complete returns false when destroy already completed the deferred with
                        // null; the scope is then cancelled so the flow does not stay open with no
                        // sender.
                        if (channelDeferred.complete(msg.scope).not()) {
                            msg.scope.cancel()
                        }
                    }

                    is HdpMsgCreateDevice -> {
                        // Keeps at most one instance per UUID: a leftover instance is destroyed
                        // before a new one is made.
                        hostDevicePool.remove(msg.uuid)?.also {
                            Timber.tag(TAG).w("resource leakage")
                            it.destroy()
                        }
                        // A Primary request while another non-fresh instance is active is only
                        // logged; creation still goes on.
                        val primaryConflict = when (msg.type) {
                            CreateType.Primary -> {
                                hostDevicePool.values.any {
                                    it.createType != CreateType.FreshDevice && it.isActive()
                                }
                            }

                            else -> false
                        }
                        if (primaryConflict) {
                            Timber.tag(TAG).e("multiple active device conflict")
                        }
                        when (msg.type) {
                            CreateType.Primary, CreateType.NonPrimary -> {
                                // Primary and NonPrimary need a stored record and yield null
                                // without one; FreshDevice skips the check.
                                if (deviceDb.isDeviceExist(msg.uuid).not()) {
                                    msg.deferred.complete(null)
                                    return@collect
                                }
                            }

                            CreateType.FreshDevice -> {
                                Timber.tag(TAG).d("create instance for new device")
                            }
                        }
                        val device = HostDevice(
                            lifecycleScope,
                            context,
                            leEvent,
                            leTaskCallbackMain,
                            leTaskCallbackMessage,
                            hostSupport,
                            devicePool,
                            deviceDb,
                            infoPool,
                            extInfo,
                            msg.uuid,
                            msg.device.address.macAddressToByteArray().macAddressToString(),
                            msg.device,
                            msg.type
                        )
                        // The instance is pooled before its create runs and is handed to the
                        // caller only after create returns.
                        hostDevicePool[msg.uuid] = device
                        device.create()
                        msg.deferred.complete(device)
                    }

                    is HdpMsgGetDevice -> {
                        val hostDevice = hostDevicePool[msg.uuid]
                        if (hostDevice != null) {
                            msg.deferred.complete(hostDevice)
                        } else {
                            // The deferred is failed rather than completed with null; getDevice
                            // catches this and returns null.
                            msg.deferred.completeExceptionally(RuntimeException("host device null, ${msg.source}"))
                        }
                    }

                    is HdpMsgGetActivateDevice -> {
                        // Takes the first active instance in insertion order; a failure here
                        // becomes null in getActivateDevice.
                        val hostDevice = hostDevicePool.values.find { it.isActive() }
                        if (hostDevice != null) {
                            msg.deferred.complete(hostDevice)
                        } else {
                            msg.deferred.completeExceptionally(RuntimeException("host device null, ${msg.source}"))
                        }
                    }

                    is HdpMsgAcl -> {
                        Timber.tag(TAG).d(msg.javaClass.simpleName)
                        // Connect and disconnect-request are only acknowledged; only a full
                        // disconnect changes the pool.
                        when (msg.state) {
                            AclState.AclConnect -> {
                                msg.deferred.complete(Unit)
                            }

                            AclState.AclDisconnectRequest -> {
                                msg.deferred.complete(Unit)
                            }

                            AclState.AclDisconnect -> {
                                // On disconnect the instance leaves the pool and is destroyed; the
                                // stored record and bond are touched only when a forget flag is
                                // set, with the remote flag checked before the local one.
                                val device = hostDevicePool.remove(msg.uuid)
                                if (device == null) {
                                    msg.deferred.complete(Unit)
                                } else {
                                    device.destroy()
                                    if (device.remoteForgetFlag) {
                                        Timber.tag(TAG).d("acl disconnect, remote forget")
                                    } else if (device.localForgetFlag) {
                                        Timber.tag(TAG).d("acl disconnect, local forget")
                                    } else {
                                        msg.deferred.complete(Unit)
                                        return@collect
                                    }
                                    // For a flagged instance the record is marked for deletion by
                                    // address, then the bond is released, then the reply is sent.
                                    deviceDb.setDeviceDeleteSync(device.deviceMacAddress)
                                    removeBondHelper.releaseBond(device.deviceMacAddress)
                                    msg.deferred.complete(Unit)
                                }
                            }
                        }
                    }

                    is HdpMsgForget -> {
                        Timber.tag(TAG).d(msg.javaClass.simpleName)
                        // Replies false when there is no stored record or no pooled instance.
                        if (deviceDb.isDeviceExist(msg.uuid).not()) {
                            msg.deferred.complete(false)
                            return@collect
                        }
                        val device = hostDevicePool[msg.uuid]
                        if (device == null) {
                            msg.deferred.complete(false)
                            return@collect
                        }
                        // If forget reports it was sent, the instance stays pooled and the reply
                        // is true; it can leave the pool through the AclDisconnect branch.
                        // Otherwise it is removed, destroyed and its bond released here, the
                        // record is kept, and the reply is false.
                        val forgetSent = device.forget()
                        if (forgetSent) {
                            msg.deferred.complete(true)
                            return@collect
                        }
                        hostDevicePool.remove(msg.uuid)
                        device.destroy()
                        removeBondHelper.releaseBond(device.deviceMacAddress)
                        msg.deferred.complete(false)
                    }

                    is HdpMsgSystemRemove -> {
                        Timber.tag(TAG).d(msg.javaClass.simpleName)
                        // The record is deleted before the instance is handled. The instance
                        // stays pooled when the forget is sent, and leaves the pool and is
                        // destroyed only when the forget is not sent.
                        deviceDb.deleteDevice(msg.uuid)
                        val device = hostDevicePool[msg.uuid]
                        // A missing instance counts as not sent, so the reply is false and only
                        // the record is deleted.
                        val forgetSent = device?.forget() == true
                        if (device != null && forgetSent.not()) {
                            hostDevicePool.remove(msg.uuid)
                            device.destroy()
                        }
                        msg.deferred.complete(forgetSent)
                    }

                    is HdpMsgLeAdapter -> {
                        when (msg.enable) {
                            true -> {

                            }

                            false -> {
                                // Disabling the adapter snapshots the instances, empties the pool,
                                // then destroys each one; enabling is only acknowledged.
                                val list = hostDevicePool.values.toList()
                                hostDevicePool.clear()
                                list.forEach {
                                    it.destroy()
                                }
                            }
                        }
                        msg.deferred.complete(Unit)
                    }

                    is HdpMsgActivate -> {
                        Timber.tag(TAG).d(msg.javaClass.simpleName)
                        // Runs inside the collector, so the three callbacks run on this coroutine,
                        // and every other message waits until they and the activation finish.
                        val result = hdpMsgActivate(
                            msg.uuid,
                            msg.onDeviceDeactivate,
                            msg.onDeviceActivate,
                            msg.onDeviceOrderChanged
                        )
                        msg.deferred.complete(result)
                    }
                }
            }
        }
        // Suspends until the collector hands over the scope, or gets null if destroy or the flow's
        // end came first; in that case the public methods throw.
        cChannel = channelDeferred.await()
        Timber.tag(TAG).d("init done")
    }

    suspend fun destroy() {
        Timber.tag(TAG).d("destroy")
        // Fields are nulled before use so later calls see no channel; completing the deferred lets
        // a create that is still waiting return, and cancelling the scope ends awaitClose and with
        // it the collector.
        channelDeferred?.also {
            channelDeferred = null
            it.complete(null)
        }
        cChannel?.also {
            cChannel = null
            it.cancel()
        }
        // Instances are destroyed from a copy after the map is cleared, in the same order as the
        // adapter-off branch.
        val list = hostDevicePool.values.toList()
        hostDevicePool.clear()
        list.forEach {
            it.destroy()
        }
    }

    /**
     * Example: activating B while A is active deactivates A and waits, calls
     * onDeviceDeactivate(A), then onDeviceOrderChanged, activates B and waits, calls
     * onDeviceActivate(true) and returns true. It returns false and changes nothing when B has no
     * stored record.
     */
    private suspend fun hdpMsgActivate(
        uuid: UUID,
        onDeviceDeactivate: suspend (uuid: UUID) -> Unit,
        onDeviceActivate: suspend (enable: Boolean) -> Unit,
        onDeviceOrderChanged: suspend () -> Unit,
    ): Boolean {
        if (deviceDb.isDeviceExist(uuid).not()) {
            return false
        }
        // Only another active instance is looked for, so an already active target is not
        // deactivated.
        val activeDevice = hostDevicePool.values.find { it.uuid != uuid && it.isActive() }
        if (activeDevice != null) {
            if (activeDevice.uuid == uuid) {
                Timber.tag(TAG).w("already in activated state")
                return true
            }
            activeDevice.deactivateAndWait()
            onDeviceDeactivate(activeDevice.uuid)
        }
        // onDeviceOrderChanged runs whether or not another device was deactivated.
        onDeviceOrderChanged()
        val device = hostDevicePool[uuid]
        if (device == null) {
            // no instance for this device yet, mark its stored record as primary and active
            val info = deviceDb.readDeviceInfoListSync().find { it.deviceInfoUuid() == uuid }
            // Returns false when the pool and the stored record list disagree, after any other
            // device was already deactivated.
            if (info == null) {
                Timber.tag(TAG).e("inconsistent device info")
                return false
            }
            deviceDb.setPrimaryDeviceSync(info.mac)
            deviceDb.updateActivateState(info.mac, 1)
            onDeviceActivate(true)
            return true
        }
        device.activateAndWait()
        onDeviceActivate(true)
        return true
    }

    /**
     * Each public method below sends one message through cChannel and suspends until the collector
     * completes its deferred; each throws RuntimeException when cChannel is null.
     */
    suspend fun activate(
        uuid: UUID,
        onDeviceDeactivate: suspend (uuid: UUID) -> Unit,
        onDeviceActivate: suspend (enable: Boolean) -> Unit,
        onDeviceOrderChanged: suspend () -> Unit,
    ): Boolean {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<Boolean>()
        c.send(HdpMsgActivate(uuid, onDeviceDeactivate, onDeviceActivate, onDeviceOrderChanged, deferred))
        return deferred.await()
    }

    suspend fun createDevice(uuid: UUID, device: BluetoothDevice, type: CreateType): HostDevice? {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<HostDevice?>()
        c.send(HdpMsgCreateDevice(uuid, device, type, deferred))
        return deferred.await()
    }

    suspend fun getDevice(uuid: UUID, source: String): HostDevice? {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<HostDevice?>()
        c.send(HdpMsgGetDevice(uuid, source, deferred))
        // Both an unknown UUID and any other failure of await come back as null.
        return try {
            deferred.await()
        } catch (t: Throwable) {
            Timber.tag(TAG).w("no device, $source")
            null
        }
    }

    suspend fun getActivateDevice(source: String): HostDevice? {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<HostDevice?>()
        c.send(HdpMsgGetActivateDevice(source, deferred))
        return try {
            deferred.await()
        } catch (t: Throwable) {
            Timber.tag(TAG).w(t, "activated device not connected yet, $source")
            null
        }
    }

    /**
     * Returns only after the collector has handled the state, including pool removal and bond
     * release on disconnect.
     */
    suspend fun onAcl(uuid: UUID, state: AclState, trailing: suspend () -> Unit) {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<Unit>()
        c.send(HdpMsgAcl(uuid, state, trailing, deferred))
        deferred.await()
        Timber.tag(TAG).d("onAcl done")
    }

    /**
     * True only when the device had a record and a pooled instance, and that instance's forget
     * reported it was sent.
     */
    suspend fun forget(uuid: UUID) : Boolean {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<Boolean>()
        c.send(HdpMsgForget(uuid, deferred))
        return deferred.await()
    }

    /**
     * The record is deleted whatever the result; true means a pooled instance's forget was sent.
     */
    suspend fun systemRemove(uuid: UUID) : Boolean {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<Boolean>()
        c.send(HdpMsgSystemRemove(uuid, deferred))
        return deferred.await()
    }

    /**
     * After a disable call returns, the pool is empty and each former instance has been destroyed.
     */
    suspend fun onLeAdapter(enable: Boolean) {
        val c = cChannel ?: throw RuntimeException("channel null")
        val deferred = CompletableDeferred<Unit>()
        c.send(HdpMsgLeAdapter(enable, deferred))
        deferred.await()
    }
}
