package com.drarivel.screens

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.drarivel.core.phoneOnWifi
import com.drarivel.fusion.PxigoMainActivity
import com.drarivel.page.ComposeScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as the system would, the phone on Wi-Fi: the services the manifest declares are
 * created and handed to whoever binds them (as StartApp does), then the launcher activity is built.
 * [beforeStart] runs after onCreate, before the content is first composed.
 */
fun startApp(beforeStart: (PxigoMainActivity) -> Unit = {}): ComposeScreen {
    val app = RuntimeEnvironment.getApplication()
    // WorkManager as androidx.startup sets it up on a device (the Connected page enqueues work).
    runCatching { androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app) }
    phoneOnWifi()
    bindDeclaredServices(app)
    val controller: ActivityController<PxigoMainActivity> = Robolectric.buildActivity(PxigoMainActivity::class.java).create()
    beforeStart(controller.get())
    controller.start().postCreate(null).resume().visible()
    return ComposeScreen(controller.get()).apply { idle() }
}

private fun bindDeclaredServices(app: Application) {
    val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services ?: return
    for (info in services) {
        val component = ComponentName(app.packageName, info.name)
        runCatching {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<out Service>
            Robolectric.buildService(cls, Intent().setComponent(component)).create().get().onBind(Intent().setComponent(component))
        }.getOrNull()?.let {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, it)
        }
    }
}

/** Bluetooth on, as the pages need it to offer pairing and the PC's functions. */
fun bluetoothOn() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(android.bluetooth.BluetoothManager::class.java)!!.adapter).setEnabled(true)
}

/** Waits for the next service start with [action] (work off the main thread may send it). */
fun awaitService(action: String): Intent {
    val app = RuntimeEnvironment.getApplication()
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        val next = shadowOf(app).nextStartedService
        if (next == null) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        } else if (next.action == action) {
            return next
        }
    }
    throw AssertionError("no service started with $action")
}

/** Answers the page's connectivity query as PxigoService does, with the PC [reachable]. */
fun ComposeScreen.answerConnectivity(reachable: Boolean = true) {
    val query = awaitService("com.taldalio.pxigo.action_check_connectivity")
    val receiver = query.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")!!
        .getParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", android.os.ResultReceiver::class.java)!!
    receiver.send(0, android.os.Bundle().apply {
        putBoolean("com.taldalio.pxigo.isReachable", reachable)
        putBoolean("com.taldalio.pxigo.btConnectivity", true)
    })
    Thread.sleep(100)
    idle()
}

/** Drops the service starts made so far. */
fun clearStartedServices() {
    val app = RuntimeEnvironment.getApplication()
    while (shadowOf(app).nextStartedService != null) Unit
}
