package com.drarivel.core

import android.app.AppOpsManager
import android.app.PendingIntent
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.DragEvent
import android.view.View
import androidx.activity.ComponentActivity
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.ProgressInfo
import com.drarivel.fusion.PxigoApplication
import com.drarivel.fusion.PxigoMainActivity
import com.drarivel.fusion.createNotification
import com.taldalio.common.CameraEventStop
import com.taldalio.common.ConnectKey
import com.taldalio.core.ApInfo
import com.taldalio.core.ApInfoEnabled
import com.taldalio.core.NetworkModeKey
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.display_mirror.MirrorEventStop
import com.taldalio.fshelper.FileItem
import com.taldalio.fshelper.FileItemType
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.StructureComplexity
import com.taldalio.fshelper.TaskSummary
import com.taldalio.fshelper.createTaskFile
import com.taldalio.fshelper.storageWithFreeSpace
import com.taldalio.network.NetModeAP
import com.taldalio.network.NetService
import com.taldalio.network.NetworkMode
import com.taldalio.network.StartScreenMirrorOk
import com.taldalio.network.StartScreenMirrorResult
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.DataShareHelper
import com.taldalio.tasks.DataShareService
import com.taldalio.tasks.ShareDataTask
import com.taldalio.tasks.pcPeer
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import stubs.ble.DongleDeviceShadow
import stubs.ble.PcDongle
import stubs.pc.PcPeer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DongleDeviceShadow::class])
class CentralHostTest {

    @After
    fun reset() = resetHost()

    /**
     * The host's server-IP request after a handshake (IPv4, then IPv6: this one), answered at once.
     * A link that ends while the request is out leaves the host's queue waiting for its answer.
     */
    private fun PcDongle.awaitServerIpRequest() = awaitEvent<PcDongle.MessageReceived> { it.code == 0x32 && it.body == listOf<Byte>(2) }

    /** The connectivity check as the pages ask it, answered through the ResultReceiver. */
    private fun ServiceController<PxigoService>.connectivity(origin: Intent = Intent(Intent.ACTION_SEND)): Bundle {
        val replies = Replies()
        start("com.taldalio.pxigo.action_check_connectivity") {
            putExtra("com.taldalio.pxigo.extra_key_bundle", Bundle().apply {
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", replies)
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", origin)
            })
        }
        return replies.await()
    }

    /** A query of the host's state, answered through the ResultReceiver. */
    private fun ServiceController<PxigoService>.query(action: String): Bundle {
        val replies = Replies()
        start(action) {
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle().apply { putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", replies) })
        }
        return replies.await()
    }

    /**
     * Pairing: the dongle found by the scan (stored, bond taken) is handed over with
     * action_device_found, as the main activity sends it; the host connects, answers the PC's
     * handshake, stores the PC as the primary device and fires the activity's connect-result
     * PendingIntent with Ok. The handshake brings the PC's access token and ports: the connectivity
     * check reaches the PC, which checked the token. Forgetting it from the phone (the device list's
     * index "0") tells the PC over BLE; the PC ends the link and the record is deleted.
     */
    @Test
    fun pairsWithTheFoundPcReachesItAndForgetsIt() {
        grantBluetooth()
        val pc = pcPeer(PcPeer.Settings(token = "pc-token"))
        NetService.discoveryBroadcast = InetAddress.getLoopbackAddress()
        NetService.discoveryPort = pc.udpPort
        val dongle = dongle(pc = pc)
        runBlocking {
            deviceDb.insertNewDevice(dongle.address, "phone", dongle.name)
            deviceDb.updateDeviceBondState(dongle.address)
        }
        val controller = hostService()
        val phoneUuid = UUID.fromString("12345678-9abc-def0-1234-56789abcdef0")
        val resultIntent = PendingIntent.getActivity(
            app, 0,
            Intent(app, PxigoMainActivity::class.java).setAction("com.taldalio.pxigo.action_connect_result"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT", ScanResult(dongle.device, null, -50, 0))
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT", resultIntent)
        }
        controller.start("com.taldalio.pxigo.action_device_found") {
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
            putExtra("com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID", phoneUuid)
        }

        var result: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { result = it } != null }
        assertEquals("com.taldalio.pxigo.action_connect_result", result!!.action)
        val reply = result!!.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")!!
        assertEquals(PairResponse.Ok, reply.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT", PairResponse::class.java))
        assertEquals(phoneUuid, dongle.phoneUuid)
        assertEquals(dongle.address, runBlocking { deviceDb.readPrimaryDeviceSync() }!!.mac)

        waitFor { controller.connectivity().getBoolean("com.taldalio.pxigo.isReachable") }
        waitFor { PcPeer.TokenChecked("pc-token", true) in pc.events }

        controller.start("com.taldalio.pxigo.action_forget_from_phone") {
            putExtra("com.taldalio.pxigo.extra_key_unpair_device", "0")
        }
        dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x12 }
        waitFor { runBlocking { deviceDb.loadDeviceSync(dongle.address) }.isEmpty() }
        pc.stop()
        NetService.discoveryBroadcast = null
        NetService.discoveryPort = 22000
    }

    /**
     * Two paired PCs: Activate on the second one (its index in the device list, as the manage-PC
     * menu sends it) reaches that PC, which runs the handshake again; it is then the connected PC,
     * shown with the dongle's and the PC's names of the handshake. The first PC then asks to be
     * activated (ActivateFromPc): it is found by those names and is the primary, active PC again.
     */
    @Test
    fun activatingTheSecondPcConnectsIt() {
        val second = pairedPc("GO-2")
        val first = pairedPc("GO-1")
        val controller = connectedHost(first)
        second.awaitEvent<PcDongle.MessageReceived> { it.code == 0x51 }
        controller.start("com.taldalio.pxigo.action_reconnect_with_device") {
            putExtra("com.taldalio.pxigo.extra_key_reconnect_device", "1")
        }
        assertEquals(listOf<Byte>(1), second.awaitEvent<PcDongle.MessageReceived> { it.code == 0x50 }.body)
        second.awaitEvent<PcDongle.HandshakeDone>()
        val uiState = (app as PxigoApplication).uiStateModel.uiState
        waitFor { uiState.value.connectDeviceList.map { it.deviceName to it.serverName } == listOf("GO-2" to second.pcName) }

        first.events.clear()
        first.sendMessage(0x50)
        assertEquals(listOf<Byte>(1), first.awaitEvent<PcDongle.MessageReceived> { it.code == 0x50 }.body)
        first.awaitEvent<PcDongle.HandshakeDone>()
        waitFor { runBlocking { deviceDb.readPrimaryDeviceSync()?.mac == first.address && deviceDb.loadDeviceActivateState(first.address) == 1 } }
        waitFor { uiState.value.connectDeviceList.map { it.deviceName } == listOf("GO-1") }
    }

    /**
     * One handshake per link: the service discovery's retry timer finds the discovery done. Destroying
     * the service winds the link down without an uncaught exception.
     */
    @Test
    fun oneHandshakePerLinkAndAQuietTeardown() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        Thread.sleep(6000)
        assertEquals(emptyList<PcDongle.Event>(), generateSequence { dongle.events.poll() }.filterIsInstance<PcDongle.HandshakeDone>().toList())

        val uncaught = CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, t -> uncaught += t }
        try {
            controller.destroy()
            dongle.awaitEvent<PcDongle.Connected> { !it.connected }
            Thread.sleep(500)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    /**
     * The app's requests to the connected PC, each started as its caller starts it, reach the PC as
     * their BLE messages: calibration view created / result (x taken for both), screen size (the
     * service's configuration change), insufficient cache space, stop PC extend, reconnect, and
     * disconnect (device list index "0", after which the PC ends the link); a mirror stop report
     * reaches the UI state.
     */
    @Test
    fun requestsOfTheAppReachTheConnectedPc() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        fun sent(code: Int) = dongle.awaitEvent<PcDongle.MessageReceived> { it.code == code }

        controller.start("com.taldalio.pxigo.ACTION_CALIBRATION_VIEW_CREATED")
        sent(0x53)
        controller.start("com.taldalio.pxigo.ACTION_REPORT_MOUSE_CALIBRATION_RESULT") {
            putExtra("x", 0.25f)
            putExtra("y", 0.75f)
        }
        val x = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.25f).array().toList()
        assertEquals(x + x, sent(0x54).body)
        controller.get().onConfigurationChanged(Configuration(app.resources.configuration))
        sent(0x43)
        controller.start("com.taldalio.pxigo.action_insufficient_cache_space")
        sent(0x18)
        controller.start("com.taldalio.pxigo.ACTION_ASK_STOP_PC_EXTEND")
        sent(0x47)
        controller.start("com.taldalio.pxigo.action_reconnect_with_device") {
            putExtra("com.taldalio.pxigo.extra_key_reconnect_device", "0")
        }
        sent(0x50)
        // activated, the PC runs the handshake again and the host asks its addresses anew
        dongle.awaitEvent<PcDongle.HandshakeDone>()
        dongle.awaitServerIpRequest()

        // the mirror service's stop report, as the main activity forwards it
        val uiState = (app as PxigoApplication).uiStateModel.uiState
        controller.start("com.taldalio.pxigo.action_mirror_status") {
            putExtra("com.taldalio.pxigo.extra_key_bundle", Bundle().apply {
                putParcelable("BUNDLE_KEY_MIRROR_EVENT", MirrorEventStop())
                putParcelable("com.taldalio.common.CONNECT_KEY", ConnectKey(dongle.address, 0L))
            })
        }
        waitFor { !uiState.value.reportMirrorStart }

        controller.start("com.taldalio.pxigo.action_disconnect_this_device") {
            putExtra("com.taldalio.pxigo.extra_key_disconnect_device", "0")
        }
        sent(0x39)
        // the PC ends the link: the host takes the system's ACL disconnect
        waitFor { runBlocking { deviceDb.loadDeviceConnectState(dongle.address) } == 0 }
    }

    /**
     * The connected PC's queries through the ResultReceiver in the bundle: task mirror check, AP mode
     * info (the access point the PC reported; the AP button's join then asks for its Wi-Fi network),
     * server info for mirroring (the access token of the handshake, the PC's key), connectivity; the
     * drop view's connectivity check answered through its PendingIntent.
     */
    @Test
    fun queriesAreAnsweredForTheConnectedPc() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        assertEquals(1, runBlocking { deviceDb.loadDeviceConnectState(dongle.address) })
        assertFalse(controller.query("com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR").getBoolean("com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR", true))
        waitFor { PreferenceUtility(app).password == dongle.apPassword }
        val ap = controller.query("com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO").extractParcelableExtra("com.taldalio.core.ApInfo", ApInfo::class.java) as ApInfoEnabled
        assertEquals(listOf(dongle.address, "PXIGO_" + dongle.pcName, dongle.apPassword), listOf(ap.connectKey.macAddress, ap.ssid, ap.key))
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val callbacks = shadowOf(cm).networkCallbacks.toSet()
        // a moment later (the network callbacks tell one another apart by their creation time)
        ShadowSystemClock.advanceBy(Duration.ofMillis(10))
        controller.start("com.taldalio.pxigo.ACTION_JOIN_NETWORK") {
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle().apply {
                putParcelable("com.taldalio.core.NetworkModeKey", NetworkModeKey.AP)
                putParcelable("com.taldalio.core.ApInfo", ap)
            })
        }
        // the system finds the requested Wi-Fi network and reports it usable
        var wifiRequest: ConnectivityManager.NetworkCallback? = null
        waitFor { (shadowOf(cm).networkCallbacks - callbacks).firstOrNull()?.also { wifiRequest = it } != null }
        wifiRequest!!.onBlockedStatusChanged(cm.activeNetwork!!, false)
        waitFor {
            val mode = controller.query("com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO").extractParcelableExtra("com.taldalio.network.NetworkMode", NetworkMode::class.java)
            (mode?.netMode as? NetModeAP)?.netSpecAp?.let { it.ssid == ap.ssid && it.pass == ap.key } == true
        }
        val server = controller.query("com.taldalio.pxigo.action_get_server_info")
            .extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO", StartScreenMirrorResult::class.java) as StartScreenMirrorOk
        assertEquals(dongle.token, server.accessToken)
        assertEquals(dongle.address, server.connectKey.macAddress)

        // the connectivity check answers with the request it was given
        assertEquals(Intent.ACTION_SEND, controller.connectivity()
            .extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", Intent::class.java)!!.action)

        // a drop on the drop view: the handler's request is answered through its PendingIntent
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val drop = ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain")
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP)
        DropViewHandler(ProgressInfo(), NotificationProxy(app as PxigoApplication), activity).onDrag(View(activity), drop)
        val request = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == PxigoService::class.java.name }
        controller.withIntent(request).startCommand(0, 99)
        var result: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { result = it } != null }
        assertEquals("com.taldalio.pxigo.action_check_connectivity_for_drop_view_result", result!!.action)
        assertEquals(DragEvent.ACTION_DROP, result!!.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")!!
            .extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", DragEvent::class.java)!!.action)
    }

    /**
     * Messages of the PC handled by the host: keyboard/mouse switch (the setting that holds screen-size
     * updates back) and switch back (screen-size updates go out again), brightness up (doubled), AI
     * assistant state request (answered with the app's state), feature session end (acknowledged,
     * the server's stop recorded), the PC's activate (answered busy while the PC reports a job, else
     * the PC is activated and runs the handshake again), the PC's forget (the record is deleted).
     */
    @Test
    fun messagesOfThePcReachTheirHandlers() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        val prefs = PreferenceUtility(app)

        dongle.sendMessage(0x30)
        waitFor { prefs.kmIn }
        dongle.sendMessage(0x42)
        waitFor { !prefs.kmIn }
        controller.get().onConfigurationChanged(Configuration(app.resources.configuration))
        dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x43 }
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        Settings.System.putInt(app.contentResolver, "screen_brightness", 60)
        dongle.sendMessage(0x61, byteArrayOf(0))
        waitFor { Settings.System.getInt(app.contentResolver, "screen_brightness") == 120 }
        dongle.sendMessage(0x60)
        val state = JSONObject(String(dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x60 }.body.toByteArray()))
        assertEquals(Locale.getDefault().language, state.getString("18"))
        CentralHost.ReceiveServerStopTracker.stopCommandReceived = false
        val session = ByteArray(16) { it.toByte() }
        dongle.sendMessage(0x46, session)
        assertEquals(session.toList(), dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x48 }.body.take(16))
        waitFor { CentralHost.ReceiveServerStopTracker.stopCommandReceived }

        dongle.sendMessage(0x17, byteArrayOf(1, 0))
        waitFor { prefs.startScanCheck }
        dongle.sendMessage(0x50)
        assertEquals(listOf<Byte>(2), dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x50 }.body)
        dongle.sendMessage(0x17, byteArrayOf(0, 0))
        waitFor { !prefs.startScanCheck }
        dongle.sendMessage(0x50)
        assertEquals(listOf<Byte>(1), dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x50 }.body)
        dongle.awaitEvent<PcDongle.HandshakeDone>()

        // the PC forgets the phone and ends the link: the record goes
        dongle.awaitServerIpRequest()
        dongle.forgetFromPc()
        waitFor { runBlocking { deviceDb.loadDeviceSync(dongle.address) }.isEmpty() }
    }

    /**
     * A request whose answer fails (the caller's result PendingIntent was cancelled meanwhile)
     * leaves the host answering the requests after it.
     */
    @Test
    fun aRequestWhoseAnswerFailsLeavesTheLaterOnesAnswered() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        val result = PendingIntent.getBroadcast(app, 0, Intent("connectivity-result"), PendingIntent.FLAG_IMMUTABLE)
        result.cancel()
        controller.start("com.taldalio.pxigo.action_check_connectivity") {
            putExtra("com.taldalio.pxigo.extra_key_bundle", Bundle().apply { putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT", result) })
        }
        assertFalse(controller.query("com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR").getBoolean("com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR", true))
    }

    /**
     * The main activity's camera share with the connected PC: the camera's launch parameters come
     * back with the PC's module info; the camera service's stop report closes the PC's window.
     */
    @Test
    fun cameraShareIsPreparedAndItsStopReachesThePc() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        val prepared = Replies()
        controller.start("com.taldalio.pxigo.action_share_camera_stream") {
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle().apply {
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER", prepared)
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT",
                    PendingIntent.getBroadcast(app, 0, Intent("stop-camera"), PendingIntent.FLAG_IMMUTABLE))
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS", Bundle().apply { putLong("session", 7L) })
                putString("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_EXTRA_KEY", "com.taldalio.camera.EXTRA_KEY_BUNDLE")
            })
        }
        val params = prepared.await()
        assertEquals(7L, params.getLong("session"))
        val module = params.extractParcelableExtra("com.taldalio.pxigo.extra.module_info", GoModuleInfo::class.java) as GoModuleInfoOk
        assertEquals(dongle.token, module.accessToken)

        controller.start("com.taldalio.pxigo.action_camera_report") {
            putExtra("com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT", CameraEventStop())
        }
        dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x19 }
    }

    /**
     * Sharing files with the connected PC (the bundle the share screens build): the PC hands out a
     * file token and the task goes to the data share service through its start PendingIntent.
     */
    @Test
    fun fileShareGetsTheFileTokenAndStartsTheDataShare() {
        val dongle = pairedPc()
        val controller = connectedHost(dongle)
        val work = File(app.cacheDir, "transfer-temp/files-1").apply { mkdirs() }
        val file = File(work, "a.txt").apply { writeText("hello pc") }
        val summary = TaskSummary(Uri.fromFile(work), SourceTaskType.Picker, 1, 0, 1, StructureComplexity.Plain, null)
        val json = runBlocking {
            val items = Channel<FileItem>(1)
            items.send(FileItem(Uri.fromFile(file), "", "a.txt", file.length(), FileItemType.File, "text/plain", Uri.fromFile(file)))
            items.close()
            createTaskFile(app, "files-1.json", summary, items)
        }
        val progress = PendingIntent.getService(app, 0, Intent(app, PxigoService::class.java)
            .setAction("com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        val bundle = DataShareHelper.createShareIntentBundle(app, 2659, app.createNotification(), progress, json)
        controller.start("com.taldalio.pxigo.action_share_data") { putExtra("com.taldalio.pxigo.extra_key_bundle", bundle) }

        var start: Intent? = null
        waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == "com.taldalio.tasks.ACTION_START_DATA_SHARE" }?.also { start = it } != null }
        val task = start!!.getBundleExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE")!!
            .extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA", ShareDataTask::class.java)!!
        assertEquals(json, task.jsonUri)
        assertEquals(dongle.address, task.connectKey.macAddress)
        assertTrue(task.fileToken.isNotEmpty())
        dongle.awaitEvent<PcDongle.MessageReceived> { it.code == 0x13 }
    }

    /**
     * The PC asks for the phone's log over BLE: the log service zips the logs (the rotated ones
     * too) and the zip goes to the PC through the data share service, to the address and port the
     * PC handed over on BLE, after the PC checked the token of the handshake.
     */
    @Test
    fun thePcsLogRequestPutsTheLogZipAtThePc() {
        val received = Files.createTempDirectory("pc-received").toFile()
        val peer = pcPeer(PcPeer.Settings(token = "pc-token", receiveDir = received))
        try {
            storageWithFreeSpace(app, 1L shl 30)
            val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            val rotated = File(File(app.cacheDir, "pxigo").apply { mkdirs() }, "pxigo_log$today-123456789+0000.txt")
            rotated.writeText("rotated log")
            val dongle = pairedPc(pc = peer)
            connectedHost(dongle)

            dongle.sendMessage(0x22)
            deliverBind(DataShareService::class.java)
            waitFor(60_000) { PcPeer.ShareEnded(1) in peer.events }
            assertTrue(PcPeer.TokenChecked("pc-token", true) in peer.events)
            val zip = received.listFiles()!!.single()
            assertTrue(zip.name, zip.name.startsWith("pxigo_sys_log_") && zip.name.endsWith(".zip"))
            val names = ZipInputStream(zip.inputStream()).use { z -> generateSequence { z.nextEntry }.map { it.name }.toList() }
            assertTrue(names.toString(), rotated.name in names)
        } finally {
            peer.stop()
        }
    }
}
