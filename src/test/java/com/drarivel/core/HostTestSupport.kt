package com.drarivel.core

import android.Manifest
import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.drarivel.fusion.PxigoApplication
import com.taldalio.devicedb.DeviceDatabase
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.log_utils.LogService
import com.taldalio.network.NetModeService
import com.taldalio.network.NetService
import com.taldalio.tasks.DataShareService
import com.taldalio.tasks.DataSyncService
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowLooper
import stubs.ble.PcDongle
import stubs.pc.PcPeer

internal val app: Application get() = RuntimeEnvironment.getApplication()

/** The device database the app's Dagger graph hands out. */
internal val deviceDb: IDeviceDb get() = (app as PxigoApplication).deviceDb

/**
 * After each test: its PxigoApplication started Koin, and the device database (a process-wide
 * Room instance) keeps its rows into the next test.
 */
internal fun resetHost() {
    running.forEach { runCatching { it.destroy() } }
    running.clear()
    boundServices.clear()
    dongles.forEach { it.stop() }
    dongles.clear()
    stopKoin()
    runBlocking(Dispatchers.IO) { DeviceDatabase.getDatabase(app).clearAllTables() }
}

/** Waits (idling the main looper) until [done] holds. */
internal fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

internal fun grantBluetooth() =
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

/**
 * PxigoService created as the system creates it. The system's part of bindService: the network,
 * data, extend and log services the host binds are created and their binders handed to the binder
 * (Robolectric hands out none by itself).
 */
internal fun hostService(): ServiceController<PxigoService> {
    phoneOnWifi()
    listOf(NetService::class.java, NetModeService::class.java, DataShareService::class.java,
        DataSyncService::class.java, PcExtendMonitorService::class.java, LogService::class.java).forEach { cls ->
        val intent = Intent(app, cls)
        val service = Robolectric.buildService(cls, intent).create().get()
        boundServices[cls] = service
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), service.onBind(intent))
    }
    return Robolectric.buildService(PxigoService::class.java, Intent(app, PxigoService::class.java)).create()
        .also { running += it }
}

/** The bound services hostService created, by class. */
internal val boundServices = mutableMapOf<Class<*>, Service>()

/**
 * The system's onBind for the app's bind of [cls] whose intent carries a task (the services read
 * it from the bind intent; the binder handed out is the one hostService registered).
 */
internal fun deliverBind(cls: Class<out Service>) {
    var bind: Intent? = null
    waitFor {
        bind = generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == cls.name && it.extras != null }
        bind != null
    }
    boundServices.getValue(cls).onBind(bind!!)
}

private val running = mutableListOf<ServiceController<PxigoService>>()
private val dongles = mutableListOf<PcDongle>()

private var nextAddress = 0x50

/**
 * The PC's dongle, advertising; stopped after the test. Each test's dongle has an address of its
 * own, so that a link a destroyed host still winds down cannot take the next test's dongle. With
 * [pc] it hands out that PC stand-in's token, address, ports and file tokens.
 */
internal fun dongle(name: String = "GO-1A2B", pc: PcPeer? = null): PcDongle {
    val address = "02:11:22:33:44:%02X".format(nextAddress++)
    val dongle = if (pc == null) PcDongle(name = name, address = address) else PcDongle.linkedTo(pc, name, address)
    return dongle.advertise().also { dongles += it }
}

private var startId = 0

/** Delivers a start command, as startService with [action] and the caller's extras would. */
internal fun ServiceController<PxigoService>.start(action: String, extras: Intent.() -> Unit = {}): ServiceController<PxigoService> =
    withIntent(Intent(app, PxigoService::class.java).setAction(action).apply(extras)).startCommand(0, ++startId)

/** A ResultReceiver on the main looper, as the callers build theirs. */
internal class Replies : ResultReceiver(Handler(Looper.getMainLooper())) {
    private val results = LinkedBlockingQueue<Bundle>()
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        results += resultData ?: Bundle()
    }
    fun await(): Bundle {
        waitFor { results.isNotEmpty() }
        return results.poll()!!
    }
}

/**
 * A PC paired earlier: the dongle advertises, is bonded in the system and stored as the primary
 * device. With [pc] the dongle hands out that PC stand-in's token and ports.
 */
internal fun pairedPc(name: String = "GO-1A2B", pc: PcPeer? = null): PcDongle {
    grantBluetooth()
    val dongle = dongle(name, pc)
    dongle.device.createBond()
    waitFor { dongle.device.bondState == BluetoothDevice.BOND_BONDED }
    ShadowLooper.idleMainLooper()
    // the system's bonded list as the host reads it (the BluetoothManager's adapter)
    val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    Shadow.extract<ShadowBluetoothAdapter>(adapter).setBondedDevices(adapter.bondedDevices + dongle.device)
    // as pairing leaves it: the record, its bond flags cleared, the primary one
    runBlocking {
        deviceDb.insertNewDevice(dongle.address, "phone", name)
        deviceDb.clearDeviceBondFlags(dongle.address)
        deviceDb.setPrimaryDeviceSync(dongle.address)
    }
    return dongle
}

/**
 * The service started with the paired PC stored: it reconnects at start and completes the handshake
 * (the host's first step after it is sending the phone's battery level), which stores the PC's
 * access token.
 */
internal fun connectedHost(dongle: PcDongle): ServiceController<PxigoService> = hostService().also {
    dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x51 }
    waitFor { runBlocking { deviceDb.loadDeviceAccessToken(dongle.address) } == dongle.token }
}

/**
 * The phone is on Wi-Fi: Robolectric's default network (mobile) is network 0, which no handle
 * names, and the host binds its sockets to the default network.
 */
internal fun phoneOnWifi() {
    val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI))
}

/** Waits for the dongle's event that [match] picks. */
internal inline fun <reified T : PcDongle.Event> PcDongle.awaitEvent(crossinline match: (T) -> Boolean = { true }): T {
    var found: T? = null
    waitFor { generateSequence { events.poll() }.filterIsInstance<T>().firstOrNull(match)?.also { found = it } != null }
    return found!!
}
