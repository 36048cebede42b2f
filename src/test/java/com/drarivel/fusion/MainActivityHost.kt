package com.drarivel.fusion

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.drarivel.core.MsgCodes
import com.drarivel.core.PxigoService
import com.drarivel.core.connectedHost
import com.drarivel.core.pairedPc
import com.drarivel.core.resetHost
import com.drarivel.core.waitFor
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.tasks.pcPeer
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubs.pc.PcPeer

/**
 * What the system does around PxigoMainActivity under Robolectric: the services it binds are
 * created and their binders handed over; PxigoService itself is a Messenger answered here (its
 * start intents are only recorded, and the tests answer the ResultReceivers they carry).
 */
class MainActivityHost {
    val app: Application = RuntimeEnvironment.getApplication()
    val services = mutableMapOf<String, ServiceController<*>>()
    private val started = mutableListOf<Intent>()

    /** Foreground checks that reached "PxigoService"; each is answered "not foreground, 1 device". */
    val foregroundChecks = mutableListOf<Int>()

    private val pxigoMessenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        foregroundChecks += msg.what
        if (msg.what == MsgCodes.MsgCheckForeground.code) {
            msg.replyTo?.send(Message.obtain(null, msg.what, 0, 1))
        }
        true
    })

    init {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.apply {
            shadowOf(this).setEnabled(true)
            setName("phone")
        }
        com.taldalio.fshelper.storageWithFreeSpace(app, 1L shl 30)
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        val infos = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services ?: emptyArray()
        for (info in infos) {
            val component = ComponentName(app.packageName, info.name)
            val binder: IBinder? = if (info.name == PxigoService::class.java.name) {
                pxigoMessenger.binder
            } else {
                runCatching {
                    @Suppress("UNCHECKED_CAST")
                    val cls = Class.forName(info.name) as Class<out android.app.Service>
                    val controller = Robolectric.buildService(cls, Intent().setComponent(component)).create()
                    services[info.name] = controller
                    controller.get().onBind(Intent().setComponent(component))
                }.getOrNull()
            }
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
            }
        }
    }

    /** The first-run chain is done: the flag the permission pages write at their end. */
    fun finishFirstRun() {
        PreferenceUtility(app).permissionFlowCheck = true
    }

    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<PxigoMainActivity> {
        intent.setClass(app, PxigoMainActivity::class.java)
        val controller = Robolectric.buildActivity(PxigoMainActivity::class.java, intent).setup()
        // an activity's context is tied to its display (Robolectric leaves that out)
        val contextImpl = Class.forName("android.app.ContextImpl")
        org.robolectric.util.ReflectionHelpers.setField(controller.get().baseContext, "mContextType",
            org.robolectric.util.ReflectionHelpers.getStaticField<Int>(contextImpl, "CONTEXT_TYPE_ACTIVITY"))
        idle()
        return controller
    }

    /** Runs the main looper's pending tasks, a bounded number (the camera page animates forever). */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            if (looper.isIdle) return
            looper.runOneTask()
        }
    }

    fun waitFor(what: String, timeoutMs: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    /** The next service start with this action (earlier other starts are kept for later calls). */
    fun takeService(action: String, timeoutMs: Long = 8000): Intent {
        var found: Intent? = null
        waitFor(action, timeoutMs) {
            generateSequence { shadowOf(app).nextStartedService }.forEach { started += it }
            found = started.firstOrNull { it.action == action }
            found != null
        }
        started.remove(found)
        return found!!
    }

    /** Delivers a recorded start intent to the service created for it. */
    fun deliver(intent: Intent) {
        services.getValue(intent.component!!.className).withIntent(intent).startCommand(0, 1)
    }
}

/**
 * The paired PC, connected, behind a real PxigoService (the BLE dongle linked to the PC stand-in
 * on loopback, as HostTestSupport sets them up; the host has reached the PC, which checked the
 * token of the handshake): the activity's requests to PxigoService are handed to that service, and
 * the data share it starts sends the files to the PC stand-in's folder. Create it after the
 * MainActivityHost (the service's binders replace the host's), with
 * @Config(shadows = [DongleDeviceShadow::class]); [close] after the test.
 */
class ConnectedPc : AutoCloseable {
    val received: File = Files.createTempDirectory("pc-received").toFile()
    private val peer = pcPeer(PcPeer.Settings(token = "pc-token", receiveDir = received))
    private val service: ServiceController<PxigoService> = connectedHost(pairedPc(pc = peer))
    private var startId = 100

    init {
        waitFor { PcPeer.TokenChecked("pc-token", true) in peer.events }
    }

    /** A start request of the activity, delivered to the real PxigoService. */
    fun deliver(request: Intent) {
        service.withIntent(request).startCommand(0, ++startId)
    }

    /** A share request of the activity: the service starts the data share, which sends to the PC. */
    fun share(host: MainActivityHost, request: Intent) {
        deliver(request)
        host.deliver(host.takeService("com.taldalio.tasks.ACTION_START_DATA_SHARE", 20_000))
    }

    override fun close() {
        peer.stop()
        resetHost()
    }
}
