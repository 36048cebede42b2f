/*
 * Keeps at most one NetHelper per ConnectKey, creating, looking up and releasing them. A coroutine
 * Mutex serializes the suspending calls, so a key's old helper is released before its replacement
 * is initialized and stored. A lock on the map itself also covers releaseAll, which runs outside
 * the Mutex.
 */
package com.taldalio.network

import android.app.Service
import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NetHelperPool<T : Service>(
    private val service: T,
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    private val netHelperPoolSemaphore = Mutex()
    /**
     * Insertion order makes releaseAll release helpers in registration order; a re-initialized key
     * moves to the end because it is removed and put again.
     */
    private val netHelperPool = LinkedHashMap<ConnectKey, NetHelper<T>>()
    suspend fun initNetHelper(connectKey: ConnectKey, netCallback: NetCallback) {
        netHelperPoolSemaphore.withLock {
            synchronized(netHelperPool) { netHelperPool.remove(connectKey) }?.also {
                it.release()
            }
            val netHelper = NetHelper(
                service = service,
                lifecycleScope = lifecycleScope,
                dispatcher = dispatcher,
                connectKey = connectKey,
                netCallback = netCallback
            )
            // The helper enters the map only after init returns, so if init throws, the key is
            // left with no helper.
            netHelper.init()
            synchronized(netHelperPool) { netHelperPool[connectKey] = netHelper }
        }
    }

    suspend fun netHelper(connectKey: ConnectKey): NetHelper<T>? {
        return netHelperPoolSemaphore.withLock { synchronized(netHelperPool) { netHelperPool[connectKey] } }
    }

    fun releaseAll() {
        val helpers = synchronized(netHelperPool) {
            netHelperPool.values.toList().also { netHelperPool.clear() }
        }
        helpers.forEach {
            it.release()
        }
    }

    /**
     * Returns null when no helper was stored for the key, otherwise Unit after releasing it.
     */
    suspend fun releaseNetHelper(connectKey: ConnectKey): Unit? {
        return netHelperPoolSemaphore.withLock {
            synchronized(netHelperPool) { netHelperPool.remove(connectKey) }?.release()
        }
    }
}
