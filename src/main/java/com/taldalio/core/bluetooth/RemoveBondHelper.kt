/*
 * Runs Bluetooth bond removals one at a time: init creates an unbuffered channel and launches one
 * consumer that removes the bond for each queued address, then waits 200 ms. releaseBond hands an
 * address to that consumer; release closes the channel and waits for the consumer to end. Before
 * init or after release, releaseBond does nothing, because the channel reference is null then.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothManager
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

internal class RemoveBondHelper(
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val bluetoothManager: BluetoothManager
) {
    private var helperJob: Job? = null
    private var helperChannel: Channel<RemoveBondHelperMessage>? = null

    suspend fun init() {
        Timber.tag(TAG).d("init")
        val localChannel = Channel<RemoveBondHelperMessage>()
        helperChannel = localChannel
        // The new SupervisorJob becomes the consumer's parent, so the consumer is not a child of
        // lifecycleScope's job, and the handler only logs its failures.
        helperJob = lifecycleScope.launch(
            dispatcher + SupervisorJob() + CoroutineExceptionHandler { context, throwable ->
                Timber.tag(TAG).d(throwable, "[Caught] $context")
            }
        ) {
            localChannel.consumeAsFlow().collect { task ->
                when (task) {
                    is RemoveBondMessage -> bluetoothManager.removeBondDevice(
                        task.macAddress
                    )
                }

                delay(200.milliseconds)
            }
        }
    }

    suspend fun release() {
        Timber.tag(TAG).d("release")
        helperChannel?.let {
            helperChannel = null
            it.close()
        }

        helperJob?.let {
            helperJob = null
            it.join()
        }
    }

    suspend fun releaseBond(macAddress: String) {
        // send suspends until the consumer takes the message, which happens only after any removal
        // and pause already in progress.
        helperChannel?.send(RemoveBondMessage(macAddress))
    }

    companion object {
        private const val TAG = "rbh"
    }
}
