/*
 * Measures frames per second over a sliding one-second window of elapsedRealtime stamps. A mutex
 * serialises the calls to count so concurrent coroutines don't modify the list together.
 */
package com.taldalio.camera_streaming

import android.annotation.SuppressLint
import android.os.SystemClock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FrameCounter {
    private var reportedCount:Int=0
    private var ticker:Long=0
    private val counterSemaphore = Mutex()
    private val stampList=ArrayList<Long>()
    /* Counts the frames stamped within the last second; the result is refreshed at most once per second */
    @SuppressLint("ObsoleteSdkInt")
    suspend fun count(hasNewFrame:Boolean=true): Int = counterSemaphore.withLock {
        val nowMillis = SystemClock.elapsedRealtime()
        if (hasNewFrame) stampList.add(nowMillis)
        // A stamp exactly 1000 ms old is kept: at 5000, a stamp at 4000 stays and one at 3999 is
        // dropped.
        stampList.removeIf { value -> nowMillis > value + 1000 }
        val size =stampList.size
        // Between refreshes, the earlier reportedCount is returned even if the window has changed.
        if (nowMillis > ticker + 1000L) {
            ticker = nowMillis
            if (reportedCount != size) reportedCount = size
        }
        reportedCount
    }
}
