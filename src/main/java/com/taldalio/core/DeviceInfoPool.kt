/*
 * Keeps a map from connect keys to Bluetooth devices and answers name lookups by sending every
 * insert, remove and query through one channel, read by a single coroutine that alone touches the
 * map. init must run first. Before it runs, and after release, insert and remove do nothing and
 * queryName returns null. release closes the channel and waits for the consumer to finish.
 */
package com.taldalio.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

internal class DeviceInfoPool(
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private val nameMap = mutableMapOf<ConnectKey, BluetoothDevice>()
    private var infoJob: Job? = null
    private var infoChannel: Channel<InfoMessage>? = null
    @SuppressLint("MissingPermission")
    suspend fun init() {
        d(Tags.InfoPool, "init")
        // A default Channel has no buffer, so each send suspends until the consumer takes the
        // message.
        val channel = Channel<InfoMessage>().also { infoChannel = it }
        // All access to nameMap goes through this single consumer coroutine.
        infoJob = lifecycleScope.launch(dispatcher + SupervisorJob()) {
            channel.consumeAsFlow().catch { }.collect { msg ->
                when (msg) {
                    is InsertDevice -> {
                        nameMap[msg.connectKey] = msg.device
                    }

                    is RemoveDevice -> {
                        nameMap.remove(msg.connectKey)
                    }

                    is QueryName -> {
                        val device = nameMap[msg.connectKey]
                        // A missing key and a device with no name both yield an empty string,
                        // never null.
                        msg.deferred.complete(device?.name.orEmpty())
                    }
                }
            }
        }
    }

    suspend fun insert(connectKey: ConnectKey, device: BluetoothDevice) {
        infoChannel?.send(InsertDevice(connectKey, device))
    }

    suspend fun queryName(connectKey: ConnectKey): String? {
        val channel = infoChannel ?: return null
        val deferred = CompletableDeferred<String>()
        channel.send(QueryName(connectKey, deferred))
        return deferred.await()
    }

    suspend fun release() {
        // Nulling the field first turns later calls into no-ops, and closing ends the flow so the
        // join below can return.
        infoChannel?.let {
            infoChannel = null
            it.close()
        }
        infoJob?.let {
            infoJob = null
            it.join()
        }
    }

    suspend fun remove(connectKey: ConnectKey) {
        infoChannel?.send(RemoveDevice(connectKey))
    }
}
