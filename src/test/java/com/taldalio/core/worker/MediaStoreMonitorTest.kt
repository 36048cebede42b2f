/*
 * Schedules the media-store monitor as unique work, makes its content trigger fire, and checks
 * that the worker, once run, replaces itself with a fresh enqueued request under the same unique
 * name. WorkManager runs on a synchronous executor, but the worker's coroutine finishes elsewhere,
 * so the test polls for the new request.
 */
package com.taldalio.core.worker

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MediaStoreMonitorTest {
    @Test
    fun contentTriggerRunsWorkerWhichSchedulesItselfAgain() {
        val app = RuntimeEnvironment.getApplication()
        // SynchronousExecutor runs WorkManager's internal work on the calling thread, so
        // enqueueing and constraint changes take effect at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        val workManager = WorkManager.getInstance(app)
        // The returned id identifies this request; the unique name "downloads" is what the later
        // queries look up.
        val first = scheduleMediaStoreMonitor(app, "downloads", 1L)
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(first).get()!!.state)

        // A Downloads change meets the content-URI trigger.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(first)

        // The coroutine worker finishes on a background dispatcher; wait for its re-schedule.
        var infos = workManager.getWorkInfosForUniqueWork("downloads").get()
        val deadline = System.currentTimeMillis() + 5000
        // Loops until the single entry under the name has a new id or 5 s pass; single() throws if
        // the name ever holds more or fewer than one entry.
        while (infos.single().id == first && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
            infos = workManager.getWorkInfosForUniqueWork("downloads").get()
        }
        assertEquals(1, infos.size)
        // A different id under the same name shows the worker enqueued a new request instead of
        // the first one remaining.
        assertNotEquals(first, infos[0].id)
        assertEquals(WorkInfo.State.ENQUEUED, infos[0].state)
    }
}
