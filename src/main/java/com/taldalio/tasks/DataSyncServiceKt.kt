/*
 * Tears down a SyncTaskResource by releasing its deferred, both jobs and network I/O, and posts
 * progress packets to a Messenger.
 */
@file:JvmName("DataSyncServiceKt")

package com.taldalio.tasks

import android.os.Message
import android.os.Messenger

import u6.m_2

import w6.t_2

internal suspend fun release(cache: SyncTaskResource) {
    (cache.deferred as m_2).Q(null)
    ((cache.deferred as m_2).o() as t_2?)?.b(null)
    // Each field is set to null before its object is acted on, so a repeated release skips
    // whatever is already gone.
    cache.connectJob?.let {
        cache.connectJob = null
        it.d(null)
    }
    cache.taskJob?.let {
        cache.taskJob = null
        it.d(null)
    }
    cache.netIo?.let {
        cache.netIo = null
        it.close()
    }
}

internal fun reportProgress(messenger: Messenger, packet: ReceivingProgress) {
    val progressMsg = Message.obtain()
    // message code of a progress report
    progressMsg.what = 3
    progressMsg.data.putParcelable("com.taldalio.keys.BUNDLE_KEY_PROGRESS", packet)

    // Send failures, such as a dead remote Messenger, are dropped silently.
    runCatching {
        messenger.send(progressMsg)
    }
}
