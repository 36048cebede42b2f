/*
 * Drives PxigoService under Robolectric through the start intents its callers send: the activity's
 * foreground check, the boot worker's launch, the open-files request and the data share's progress
 * fill-in. Each test builds the service with hostService, which first creates the bound helper
 * services and registers their binders, then feeds a recorded or hand-built intent to the
 * controller. The checks read what the shadows recorded: the foreground notification, the started
 * activity or the posted notification. resetHost runs after every test, so the Koin context,
 * running controllers and stored device rows of one test never reach the next.
 */
package com.drarivel.core

import android.content.ComponentName
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.drarivel.fusion.R
import com.taldalio.tasks.ShareDataProgress
import androidx.activity.ComponentActivity
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.drarivel.fusion.createNotification
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PxigoServiceTest {

    /**
     * Runs after every test; without it the Koin context the application started and the Room rows
     * written by a test would carry into the next one.
     */
    @After
    fun reset() = resetHost()

    /**
     * The activity's PxigoServiceConnection asks the bound service (its Messenger) whether it runs in
     * the foreground; a service that does not while devices are stored is started with
     * action_launch_check and the activity's notification, and the service shows that notification.
     */
    @Test
    fun connectionPutsTheServiceInTheForegroundWhenDevicesAreStored() {
        // One stored device before the service exists; the boot test below stores none and sees
        // the service leave the foreground instead.
        runBlocking { deviceDb.insertNewDevice("02:11:22:33:44:66", "GO-1", "PC-1") }
        val controller = hostService()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val notification = activity.createNotification()
        // Robolectric hands out no binder for PxigoService, so the connection is given the
        // service's own onBind result as if the system had bound it.
        val connection = PxigoServiceConnection(activity, notification) {}
        connection.onServiceConnected(
            ComponentName(app, PxigoService::class.java),
            controller.get().onBind(Intent(app, PxigoService::class.java))
        )

        connection.checkForeground()
        var started: Intent? = null
        // nextStartedService pops the shadow's queue, so the intent captured here is consumed and
        // later reads will not see it.
        waitFor { shadowOf(app).nextStartedService?.also { started = it } != null }
        assertEquals("com.taldalio.pxigo.action_launch_check", started!!.action)

        // Handing the recorded intent back to the controller plays the system's delivery of that
        // start; no earlier start exists, so id 1 is used.
        controller.withIntent(started).startCommand(0, 1)
        val service = shadowOf(controller.get())
        // startForeground is observed through the shadow; assertSame proves the very notification
        // object the activity built was the one shown.
        assertEquals(2659, service.lastForegroundNotificationId)
        assertSame(notification, service.lastForegroundNotification)
    }

    /**
     * The boot worker starts the service with action_launch_check_from_boot; with no device stored the
     * service leaves the foreground again and removes its notification.
     */
    @Test
    fun bootWorkerStartsTheServiceWhichStopsWithoutDevices() {
        // get() blocks on the worker's future, so the start below is already recorded when it is
        // read.
        val result = TestListenableWorkerBuilder<BootStartupWorker>(app).build().startWork().get()
        assertEquals(ListenableWorker.Result.success(), result)
        val started = shadowOf(app).nextStartedService
        // The source travels as a string inside a nested bundle, not as a top-level extra.
        assertEquals("com.taldalio.pxigo.action_launch_check_from_boot", started.action)
        assertEquals("boot", started.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")!!
            .getString("com.taldalio.pxigo.BUNDLE_KEY_SOURCE"))

        val controller = hostService()
        controller.withIntent(started).startCommand(0, 1)
        val service = shadowOf(controller.get())
        assertEquals(2659, service.lastForegroundNotificationId)
        // With no stored device the service still calls startForeground first, which records the
        // id, and then stops the foreground and removes its notification.
        assertTrue(service.isForegroundStopped)
        assertTrue(service.notificationShouldRemoved)
    }

    /** The main page's "open files" request starts the system downloads view. */
    @Test
    fun opensTheDownloadsView() {
        val controller = hostService()
        // The start extension adds only the action here, with no extras, and uses the next start
        // id.
        controller.start("com.taldalio.pxigo.action_open_files_app")
        var started: Intent? = null
        // The activity start can come after startCommand returns, so the main looper is idled
        // until the shadow records one.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started!!.action)
    }

    /** The data share's progress (its PendingIntent fill-in): a finished share is notified. */
    @Test
    fun finishedShareProgressIsNotified() {
        val controller = hostService()
        // The progress arrives in a bundle under the tasks' bundle key, the same shape the share's
        // PendingIntent fill-in delivers.
        controller.start("com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS") {
            putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", Bundle().apply {
                putParcelable("com.taldalio.keys.BUNDLE_KEY_PROGRESS", ShareDataProgress(1, "progress", 3, 3))
            })
        }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is posted asynchronously; the wait idles the looper until id 2660
        // exists, and its title must be the send-task string.
        waitFor { notifications.getNotification(2660) != null }
        assertEquals(app.getString(R.string.ToastSendTask),
            notifications.getNotification(2660).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }
}
