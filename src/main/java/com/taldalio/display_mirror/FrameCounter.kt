/*
 * Counts frames stamped within the last second, using SystemClock.elapsedRealtime. A coroutine
 * semaphore makes concurrent count calls run one at a time. The returned value refreshes at most
 * once per second, so callers see a steady rate between refreshes.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.os.SystemClock
import java.util.ArrayList
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class FrameCounter {
    private var ticker = 0L
    private var reportedCount = 0
    private val counterSemaphore = Semaphore(1)
    private val stampList = ArrayList<Long>()

    @SuppressLint("ObsoleteSdkInt")
    suspend fun count(hasNewFrame: Boolean = true): Int = with(counterSemaphore) {
        withPermit {
            val currentTime = SystemClock.elapsedRealtime()
            if (hasNewFrame) {
                stampList += currentTime
            }

            // Drop stamps older than one second
            val isStale: (Long) -> Boolean = { currentTime > it.plus(1_000L) }
            stampList.removeIf(isStale)

            val newCount = stampList.size
            // For example, with ticker at 0, a call at 1500 ms refreshes the value, and a call at
            // 2300 ms returns the same one.
            if (currentTime > ticker.plus(1_000L)) {
                ticker = currentTime

                if (reportedCount != newCount) {
                    reportedCount = newCount
                }
            }
            reportedCount
        }
    }
}
