package com.taldalio.camera_streaming

import android.annotation.SuppressLint
import android.os.SystemClock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FrameCounter {
    private var counterLog:Int=0
    private var ticker:Long=0
    private val counterSemaphore = Mutex()
    private val stampList=ArrayList<Long>()
    /* Counts the frames stamped within the last second; the result is refreshed at most once per second */
    @SuppressLint("ObsoleteSdkInt")
    suspend fun count(hasNewFrame:Boolean=true): Int = counterSemaphore.withLock {
        // elapsedRealtime returns milliseconds, so every 1000 below means one second.
        val rtNano = SystemClock.elapsedRealtime()
        if (hasNewFrame) stampList.add(rtNano)
        // Keeps stamps no more than 1000 ms old; stamps at 0, 400 and 900 ms leave two at 1200 ms.
        stampList.removeIf { value -> rtNano > value + 1000 }
        val size =stampList.size
        // Between refreshes the previous count is returned, even if stamps changed.
        if (rtNano > ticker + 1000L) {
            ticker = rtNano
            if (counterLog != size) counterLog = size
        }
        counterLog
    }
}
