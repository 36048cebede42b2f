/*
 * Exercises PxigoMainActivity and its helper activities under Robolectric, from the point where
 * the app starts each flow to the service start or helper that carries it out. Most tests create a
 * MainActivityHost, mark the first run finished and launch the activity; the host registers
 * binders for the declared services and answers PxigoService's foreground check itself. The tests
 * then take the service starts the activity records with takeService and answer the ResultReceiver
 * or PendingIntent packed in their bundles, checking view models, toasts, notifications and
 * follow-up starts. Tests run with DongleDeviceShadow instead put a real PxigoService, connected
 * over a dongle to a PC peer on loopback, behind the activity and check the files that land in the
 * peer's folder.
 */
package com.drarivel.fusion

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.Settings
import android.view.DragEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarivel.core.PxigoService
import com.drarivel.core.app
import com.drarivel.core.connectedHost
import com.drarivel.core.dongle
import com.drarivel.core.hostService
import com.drarivel.core.pairedPc
import com.drarivel.core.resetHost
import com.drarivel.core.waitFor
import com.drarivel.core.DropViewHandler
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.camera_streaming.DeviceOrientation
import com.taldalio.camera_streaming.calcReportDeviceOrientation
import com.taldalio.common.ConnectKey
import com.taldalio.common.UUID
import com.taldalio.core.ApInfoEnabled
import com.taldalio.core.NetworkModeKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetControlState
import com.taldalio.network.NetService
import com.taldalio.network.NetworkInformationOk
import com.taldalio.network.StartScreenMirrorOk
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import com.taldalio.scanqr.ScanActivity
import com.taldalio.scanqr.ScanData
import com.taldalio.tasks.DataShareService
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.ExtendPreparing
import com.taldalio.tasks.pcExtendMonitor.ExtendState
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import com.taldalio.tasks.pcPeer
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.util.ReflectionHelpers
import stubs.ble.DongleDeviceShadow
import stubs.pc.PcPeer

/**
 * The flows of the launcher activity, each from where the program starts it to the service or
 * helper that carries it out; PxigoService's answers are given through the ResultReceivers and
 * PendingIntents that the activity sends it.
 */
@RunWith(RobolectricTestRunner::class)
class PxigoMainActivityTest {

    /**
     * A fixed connect key shared by the mirror, camera and AP tests; the mirror test asserts this
     * same key comes back out of the mirror start bundle.
     */
    private val key = ConnectKey("00:11:22:33:44:55", 7L)
    /**
     * A default-type network profile whose only address is loopback, handed back inside the host
     * answers the tests play.
     */
    private val profile = NetworkProfile(NetTypeDefault(1L), listOf(InetAddress.getLoopbackAddress()))

    @After
    fun tearDown() {
        // Only Koin is stopped after every test; tests that store device rows or connect a real
        // host call resetHost themselves, in a finally block or through ConnectedPc.close.
        stopKoin()
    }

    /**
     * The non-null assertion makes a start without that bundle fail at once, so a wrong key shows
     * up as an exception rather than a silent miss.
     */
    private fun Intent.bundle(name: String): Bundle = getBundleExtra(name)!!

    /**
     * The receiver the activity packed into its request; sending on it plays PxigoService's reply.
     */
    private fun Bundle.receiver(): ResultReceiver =
        getParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java)!!

    /**
     * Builds the host's connectivity answer: Bluetooth link and network reachability, set to true
     * by every caller here.
     */
    private fun connectivity(bt: Boolean, net: Boolean) = Bundle().apply {
        putBoolean("com.taldalio.pxigo.btConnectivity", bt)
        putBoolean("com.taldalio.pxigo.isReachable", net)
    }

    /**
     * QR pairing: the QR scan names the dongle, the scan finds it, the bond is made, the host's
     * connect result ends pairing; the host then reaches the PC, which checks the token of the
     * handshake.
     */
    @Test
    @Config(shadows = [DongleDeviceShadow::class])
    fun qrPairingScansBondsAndTakesTheConnectResult() {
        val host = MainActivityHost()
        host.finishFirstRun()
        // The PC peer checks the handshake token later on; it is stopped in finally even when an
        // assertion fails.
        val pc = pcPeer(PcPeer.Settings(token = "pc-token"))
        try {
            val adapter = (host.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            val controller = host.launch()
            val activity = controller.get()

            // The launch is recorded by Robolectric instead of opening the scanner, so its result
            // can be injected below.
            activity.requestScan.launch(Intent(activity, ScanActivity::class.java))
            val scan = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ScanActivity::class.java.name, scan.intent.component!!.className)
            // The scan result carries both the raw text and the parsed info; once processed,
            // pairing is expected to move to the Bond step.
            shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                Intent().putExtra("com.taldalio.scanhelper.EXTRA_SCAN_RESULT", "GO-1A2B DESK")
                    .putExtra("com.taldalio.scanhelper.SCAN_DATA_INFO", ScanData.ScanDataInfo("GO-1A2B", "DESK")))
            host.idle()
            assertEquals(PairStep.Bond, activity.deviceBondViewModel.pairStep.value)

            // MainActivityHost only records the scan start, so deliver hands it to the service
            // created for its component, which registers the BLE scan.
            host.deliver(host.takeService("com.taldalio.scan.ACTION_START_SCAN"))
            val scanner = shadowOf(adapter.bluetoothLeScanner)
            host.waitFor("scan") { scanner.scanCallbacks.isNotEmpty() }
            // The only scan filter is on the scanned device name, so the dongle below must
            // advertise exactly that name.
            assertEquals("GO-1A2B", scanner.activeScans.single().scanFilters().single().deviceName)
            // The dongle starts advertising only after the scan is running, and is linked to the
            // PC peer so the host can reach the PC after pairing.
            dongle("GO-1A2B", pc)

            host.deliver(host.takeService("com.taldalio.scan.ACTION_BOND_DEVICE"))
            // The bond step ends by starting PxigoService with the found device; that intent is
            // taken so a real service can receive it.
            val found = host.takeService("com.taldalio.pxigo.action_device_found")
            assertEquals(BondStep.Ok, activity.deviceBondViewModel.bondStep.value)
            // A real PxigoService is built here, its helper services registered again, and given
            // the found intent; from this point the connect flow runs in it.
            hostService().withIntent(found).startCommand(0, 1)
            var result: Intent? = null
            host.waitFor("connect result", 20_000) {
                // The connect result reaches the activity as an activity start; the sequence pops
                // starts until it finds it, dropping any earlier ones.
                result = generateSequence { shadowOf(host.app).nextStartedActivity }.firstOrNull { it.action == "com.taldalio.pxigo.action_connect_result" }
                result != null
            }
            // newIntent delivers the result as onNewIntent would; after idling, pairing must be
            // back at Idle and the scan stopped.
            controller.newIntent(result)
            host.idle()

            assertEquals(PairStep.Idle, activity.deviceBondViewModel.pairStep.value)
            host.takeService("com.taldalio.scan.ACTION_STOP_SCAN")
            // The handshake goes over the dongle link to the PC, so this wait allows 20 seconds.
            host.waitFor("token checked at the PC", 20_000) { PcPeer.TokenChecked("pc-token", true) in pc.events }
        } finally {
            pc.stop()
            // resetHost destroys the host service and the dongle and clears the device rows
            // pairing stored.
            resetHost()
        }
    }

    /** Screen mirror: server info, then the capture consent, then calibration, then the link check, then the mirror service. */
    @Test
    fun mirrorGoesFromServerInfoThroughConsentAndCalibrationToTheMirrorService() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()

        // handleMirror runs in the activity's lifecycle scope, so it moves step by step as each
        // answer below arrives.
        activity.lifecycleScope.launch { activity.handleMirror(true, false) }
        // The first request is for server info; the reply carries the profile, token and key the
        // mirror start must pass on.
        host.takeService("com.taldalio.pxigo.action_get_server_info").bundle("com.taldalio.pxigo.EXTRA_KEY_BUNDLE").receiver()
            .send(0, Bundle().apply {
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO", StartScreenMirrorOk(profile, "token", key, true))
            })
        // The consent request is only issued after the server info reply is processed, hence the
        // wait rather than a direct read.
        host.waitFor("consent") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        // The consent result is a marker intent; its projection extra 1 must come back inside the
        // mirror start bundle.
        val projection = Intent().putExtra("projection", 1)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, projection)

        val calibration = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CalibrationActivity::class.java.name, calibration.intent.component!!.className)
        // A calibration result with clicked = true lets the flow go on to the link check.
        shadowOf(activity).receiveResult(calibration.intent, Activity.RESULT_OK, Intent().putExtra("clicked", true))

        // This request keeps its bundle under the lower-case extra_key_bundle key, unlike the
        // server info request.
        host.takeService("com.taldalio.pxigo.action_check_connectivity").bundle("com.taldalio.pxigo.extra_key_bundle").receiver()
            .send(0, connectivity(bt = true, net = true))
        val start = host.takeService("com.taldalio.display_mirror.ACTION_START_PROJECTION")
        val mirror = start.bundle("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
        assertEquals("token", mirror.getString("com.taldalio.display_mirror.KEY_ACCESS_TOKEN"))
        assertEquals(key, mirror.getParcelable("com.taldalio.common.CONNECT_KEY", ConnectKey::class.java))
        // The consent intent is passed on whole: its extra read back from the mirror bundle is 1.
        assertEquals(1, mirror.getParcelable("com.taldalio.display_mirror.KEY_PROJECTION_INTENT", Intent::class.java)!!
            .getIntExtra("projection", 0))
    }

    /** Camera streaming: the session request carries its receiver; the host's module info shows the camera page state, a non-zero answer ends it. */
    @Test
    fun cameraStreamingTakesTheHostsModuleInfoAndEndsOnItsStop() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()

        // Requests a camera session; the recorded start carries the launch parameters and the
        // receiver for the host's answers.
        activity.onCameraStreamingFunction(1, 1)
        val request = host.takeService("com.taldalio.pxigo.action_share_camera_stream").bundle("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")
        assertNotNull(request.getParcelable("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS", android.os.Parcelable::class.java))
        // The same receiver is used for both answers: code 0 with the module and network info,
        // then code 1 to stop.
        val receiver = request.getParcelable("com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER", ResultReceiver::class.java)!!
        val module = GoModuleInfoOk(key, "token", profile, 9999)
        receiver.send(0, Bundle().apply {
            putParcelable("com.taldalio.pxigo.extra.module_info", module)
            putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", NetworkInformationOk(profile, "token", key))
        })
        // The module info reaches the view model asynchronously, so the looper is idled until the
        // exact object sent shows up.
        host.waitFor("module info") { activity.cameraViewModel.moduleInfo.value == module }
        assertNotNull(activity.cameraViewModel.networkInfo.value)

        // A non-zero code with no data ends the session: network info is cleared and module info
        // is no longer the Ok value.
        receiver.send(1, null)
        host.waitFor("camera stopped") { activity.cameraViewModel.networkInfo.value == null }
        assertFalse(activity.cameraViewModel.moduleInfo.value is GoModuleInfoOk)
    }

    /** In a dual-app (cloned) environment the activity finishes without registering or binding anything. */
    @Test
    fun dualAppEnvironmentFinishesWithoutSetup() {
        val host = MainActivityHost()
        host.finishFirstRun()
        // The data directory is moved under another user's path, the cloned-environment case this
        // test names.
        host.app.applicationInfo.dataDir = "/data/user/10/clone"
        // Counts are taken before create, so any receiver or bind the activity made would raise
        // them.
        val receivers = shadowOf(host.app).registeredReceivers.size
        val bound = shadowOf(host.app).boundServiceConnections.size

        // Only create is run: the activity is already finishing at that point, and no later
        // lifecycle step is needed.
        val controller = Robolectric.buildActivity(PxigoMainActivity::class.java, Intent(Intent.ACTION_MAIN)).create()
        assertTrue(controller.get().isFinishing)
        assertEquals(receivers, shadowOf(host.app).registeredReceivers.size)
        assertEquals(bound, shadowOf(host.app).boundServiceConnections.size)
        // destroy tears the finished activity down so it does not linger into other tests.
        controller.destroy()
    }

    /** AP and Wi-Fi Direct: the host's AP info leads to a join request in the matching mode. */
    @Test
    fun apInfoLeadsToAJoinInApOrWifiDirectMode() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()
        // One enabled AP info answers every query, so each join request can be compared with it.
        val ap = ApInfoEnabled(key, UUID.randomUUID(), "DESK-AP", "secret")
        // Takes the next AP info query and answers it with the same info; called once for each
        // query the activity issues.
        fun answerApInfo() {
            host.takeService("com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO").bundle("com.taldalio.pxigo.EXTRA_KEY_BUNDLE").receiver()
                .send(0, Bundle().apply { putParcelable("com.taldalio.core.ApInfo", ap) })
        }

        // The callback is left empty; the test reads the join request and UI state instead.
        activity.queryApInfo { }
        answerApInfo()
        val apJoin = host.takeService("com.taldalio.pxigo.ACTION_JOIN_NETWORK").bundle("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")
        assertEquals(NetworkModeKey.AP, apJoin.getParcelable("com.taldalio.core.NetworkModeKey", NetworkModeKey::class.java))
        assertEquals(ap, apJoin.getParcelable("com.taldalio.core.ApInfo", ApInfoEnabled::class.java))
        // After the AP join request the UI is expected to wait for the AP.
        assertEquals(NetControlState.WaitAp, activity.uiStateModel.uiState.value.netControlState)

        // a cancelled nearby-devices request (no grant results) joins nothing: the AP warning shows
        activity.onRequestPermissionsResult(PxigoMainActivity.PERMISSION_REQUEST_NEARBY_WIFI_DEVICES, arrayOf(), intArrayOf())
        // The cancelled answer leads to a new AP query; answering it with the same info must end
        // in the AP warning, not a join.
        answerApInfo()
        val warning = activity.getString(R.string.DiagAPNotEnable)
        host.waitFor("AP warning") {
            // Either the toast slot still holds the warning or the home page has already shown and
            // cleared it, so both count.
            TestCompanionObject.toastInfo.value.message == warning || org.robolectric.shadows.ShadowToast.shownToastCount() > 0
        }

        // Wi-Fi Direct starts from the nearby-devices permission answer
        activity.onRequestPermissionsResult(PxigoMainActivity.PERMISSION_REQUEST_NEARBY_WIFI_DEVICES,
            arrayOf("android.permission.NEARBY_WIFI_DEVICES"), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The granted nearby-devices answer also leads to a new query; answered the same way, its
        // join now names Wi-Fi Direct.
        answerApInfo()
        val directJoin = host.takeService("com.taldalio.pxigo.ACTION_JOIN_NETWORK").bundle("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")
        assertEquals(NetworkModeKey.WiFiDirect, directJoin.getParcelable("com.taldalio.core.NetworkModeKey", NetworkModeKey::class.java))
    }

    /**
     * Shared text: an upper-case link alone is shared as that link; of two link lines whose second
     * cannot be a URI, the first counts as the one link.
     */
    @Test
    fun sharedUpperCaseLinkIsSharedAndABrokenSecondLinkIsSkipped() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()

        // handleSendText is called directly with an upper-case link as the whole text.
        activity.handleSendText(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "HTTP://EXAMPLE.COM/A"))
        // In the expected Uri only the scheme is lower-cased; the host keeps its upper case.
        assertEquals(Uri.parse("http://EXAMPLE.COM/A"), host.takeService("com.taldalio.pxigo.action_share_link")
            .getParcelableExtra("com.taldalio.pxigo.extra_key_link_string", Uri::class.java))
        // The second line contains a space and so cannot be a URI; isValidLink reports the first
        // line as the single valid link.
        assertEquals(ValidLinkCheck(true, "https://example.com/a"), isValidLink("https://example.com/a\nhttps://example.com/b c"))
    }

    /** A shown file-received result keeps its title and download-folder target when the activity re-posts its notifications. */
    @Test
    fun fileReceivedNotificationKeepsItsTitleAndTargetOnRepost() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()
        // The file-received string, read from resources, is used both as the message and as the
        // expected title.
        val received = activity.getString(R.string.ToastGetFileOK)

        // The message is shown with its last flag set; the repost below must keep notification
        // 2660 carrying this text.
        showMessage(host.app, ToastTypeKey.Default, received, true)
        // Re-posts the activity's notifications; the shown notification is read back afterwards.
        activity.updatePendingIntent(activity, false)
        val shown = shadowOf(host.app.getSystemService(NotificationManager::class.java)).getNotification(2660)
        assertEquals(received, shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)?.toString())
        // The content intent's saved intent must carry the launch-download-folder action from
        // resources.
        assertEquals(activity.getString(R.string.launch_download_folder), shadowOf(shown.contentIntent).savedIntent.action)
    }

    /**
     * SEND and SEND_MULTIPLE: the host's link check comes back to the activity, which then shares
     * the link, or sends the files to the PC under their names (after the share's time stamp).
     */
    @Test
    @Config(shadows = [DongleDeviceShadow::class])
    fun shareIntentsCheckTheLinkThenShareLinkOrFiles() = withConnectedPc { host, pc ->
        val controller = host.launch(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://example.com/page"))

        // Answers one connectivity check the way PxigoService would and hands the result back to
        // the activity.
        fun answerCheck() {
            val check = host.takeService("com.taldalio.pxigo.action_check_connectivity").bundle("com.taldalio.pxigo.extra_key_bundle")
            val answer = connectivity(bt = true, net = true).apply {
                // The original payload is copied into the answer, so the activity can tell which
                // request the check belonged to.
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD",
                    check.getParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", Intent::class.java))
            }
            // The answer goes through the PendingIntent the activity supplied; its fill-in intent
            // carries the answer bundle.
            check.getParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT", PendingIntent::class.java)!!
                .send(host.app, 0, Intent().putExtra("com.taldalio.pxigo.extra_key_bundle", answer))
            // Sending that PendingIntent starts an activity; the recorded start must be the check
            // result, then delivered with newIntent.
            val result = shadowOf(host.app).nextStartedActivity
            assertEquals("com.taldalio.pxigo.action_check_connectivity_result", result.action)
            controller.newIntent(result)
            host.idle()
        }

        // The first check belongs to the launch intent, whose text is a link, so the activity
        // shares the link.
        answerCheck()
        val link = host.takeService("com.taldalio.pxigo.action_share_link")
        assertEquals(Uri.parse("https://example.com/page"),
            link.getParcelableExtra("com.taldalio.pxigo.extra_key_link_string", Uri::class.java))

        // SharedFilesProvider serves content uris with the given names and contents.
        val files = arrayListOf(SharedFilesProvider.share("one.txt", "one"), SharedFilesProvider.share("two.txt", "two"))
        controller.newIntent(Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files))
        answerCheck()
        // The share request goes to the real PxigoService; ConnectedPc.share also delivers the
        // data share start it makes, allowing 20 seconds for it.
        pc.share(host, host.takeService("com.taldalio.pxigo.action_share_data", 20_000))
        host.waitFor("shared files at the PC", 30_000) {
            // Each received name is cut after its first '-', dropping the prefix the share adds,
            // before names and contents are compared.
            pc.received.listFiles()!!.associate { it.name.substringAfter('-') to it.readText() } ==
                mapOf("one.txt" to "one", "two.txt" to "two")
        }
    }

    /** File pick: after the check the file explorer opens, and its pick is prepared and sent to the PC under its name. */
    @Test
    @Config(shadows = [DongleDeviceShadow::class])
    fun pickedFilesReachThePc() = withConnectedPc { host, pc ->
        val activity = host.launch().get()

        // A custom check action; its OK result under the biometric request code is what makes the
        // activity open the file picker.
        val check = Intent("biometric.check")
        activity.startActivityForResult(check, PxigoMainActivity.REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals(PxigoMainActivity.REQUEST_OPEN_FILE_PICK, picker.requestCode)

        // The pick result carries the content uri as its data; the file is expected under its own
        // name, with no prefix.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(SharedFilesProvider.share("pick.txt", "picked")))
        pc.share(host, host.takeService("com.taldalio.pxigo.action_share_data", 20_000))
        host.waitFor("pick at the PC", 30_000) { File(pc.received, "pick.txt").takeIf { it.exists() }?.readText() == "picked" }
    }

    /**
     * Drop on the drop view: after the host's check the dropped content is copied and sent to the
     * PC under its own name, and the drag's uri permissions are released.
     */
    @Test
    @Config(shadows = [DongleDeviceShadow::class])
    fun droppedContentReachesThePcUnderItsName() = withConnectedPc { host, pc ->
        val released = mutableListOf<Boolean>()
        // released gets one entry for each release call on the drag permissions; exactly one is
        // expected.
        drop(host, host.launch(), SharedFilesProvider.share("drop.txt", "dropped")) { released += true }

        pc.share(host, host.takeService("com.taldalio.pxigo.action_share_data", 20_000))
        host.waitFor("drop at the PC", 30_000) { File(pc.received, "drop.txt").takeIf { it.exists() }?.readText() == "dropped" }
        // The release is checked after the file arrives, so the permissions are released once the
        // copy is done.
        assertEquals(listOf(true), released)
    }

    /** A dropped content uri whose provider leaves out the size column is skipped, and its drag permissions are released. */
    @Test
    fun droppedContentWithoutASizeIsSkippedAndReleased() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val released = mutableListOf<Boolean>()
        // withSize = false makes the provider leave out the size column; no share start is taken,
        // only the single release is checked.
        drop(host, host.launch(), SharedFilesProvider.share("nosize.txt", "dropped", withSize = false)) { released += true }
        assertEquals(listOf(true), released)
    }

    /** Drops [uri] on the drop view, with drag permissions that report their release to [onRelease], and answers the host's check: PC link and network up. */
    private fun drop(host: MainActivityHost, controller: ActivityController<PxigoMainActivity>, uri: Uri, onRelease: () -> Unit) {
        val activity = controller.get()
        // DragEvent offers no public way to set these fields, so obtain and reflection fill in the
        // drop action, clip and permissions.
        val drop = ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain")
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP)
        // The clip holds only the dropped uri, with an empty label.
        ReflectionHelpers.setField(drop, "mClipData", ClipData.newRawUri("", uri))
        ReflectionHelpers.setField(drop, "mDragAndDropPermissions", grantedDragPermissions(onRelease))
        // The handler is built directly with a fresh ProgressInfo and a NotificationProxy on the
        // application, and given the drop.
        DropViewHandler(ProgressInfo(), NotificationProxy(host.app as PxigoApplication), activity).onDrag(View(activity), drop)

        // The drop view has its own check action; its payload is the DragEvent itself.
        val check = host.takeService("com.taldalio.pxigo.action_check_connectivity_for_drop_view").bundle("com.taldalio.pxigo.extra_key_bundle")
        val answer = connectivity(bt = true, net = true).apply {
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD",
                check.getParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", DragEvent::class.java))
        }
        check.getParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT", PendingIntent::class.java)!!
            .send(host.app, 0, Intent().putExtra("com.taldalio.pxigo.extra_key_bundle", answer))
        // The PendingIntent start is delivered to the launched activity as a new intent, which
        // carries out the drop.
        controller.newIntent(shadowOf(host.app).nextStartedActivity)
    }

    /** The system's grant of a drag's uri permissions (IDragAndDropPermissions); [onRelease] hears its release. */
    private fun grantedDragPermissions(onRelease: () -> Unit): Any {
        // The internal interface is loaded by name, and a dynamic proxy plays the system's grant
        // of the drag's uri permissions.
        val type = Class.forName("com.android.internal.view.IDragAndDropPermissions")
        val binder = Binder()
        // Calls are answered by method name; a void method gets null through takeUnless, so
        // release runs onRelease and returns nothing, and unknown methods also get null.
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, _ ->
            when (method.name) {
                "asBinder" -> binder
                "release" -> onRelease()
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> false
                "toString" -> "drag permissions"
                else -> null
            }.takeUnless { method.returnType == Void.TYPE }
        }
    }

    /** A test with the activity's host and the connected PC behind a real PxigoService. */
    private fun withConnectedPc(test: (MainActivityHost, ConnectedPc) -> Unit) {
        // MainActivityHost must be created before ConnectedPc, since the real service's binders
        // replace the ones the host registered.
        val host = MainActivityHost()
        host.finishFirstRun()
        // use closes the ConnectedPc, stopping the peer and calling resetHost, even when the test
        // throws.
        ConnectedPc().use { pc -> test(host, pc) }
    }

    /** Export: a cancelled directory pick drops the pending export that the preference names. */
    @Test
    fun cancelledExportDirectoryDropsThePendingExport() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()
        // The export info file is written into the export temp dir, its JSON naming one file, and
        // the preference below points to it.
        val info = File(com.taldalio.fshelper.StorageHelper.exportTempDir(host.app), "export-1.json").apply {
            parentFile!!.mkdirs()
            writeText("""{"exclude-flag":false,"name-list":["a.txt"]}""")
        }
        activity.preferenceUtility.exportFileInfoName = info.name

        // A cancelled directory pick under the export request code must delete that info file.
        activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PxigoMainActivity.REQUEST_SELECT_EXPORT_DIRECTORY)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        host.waitFor("export info dropped") { !info.exists() }
    }

    /** Send logs: the log service is asked for the log; its answer without a log shows the attach error. */
    @Test
    fun sendLogAsksTheLogServiceAndReportsAMissingAttachment() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val controller = host.launch()
        val activity = controller.get()

        activity.onSendLog("today", "this morning", "crash", "closed")
        val request = host.takeService("com.taldalio.log_util.ACTIONS_START_SEND_LOG").bundle("com.taldalio.log_utils.EXTRA_KEY_BUNDLE")
        // The log service answers through the PendingIntent in the request; sending it with an
        // empty intent plays an answer without a log.
        val back = request.getParcelable("com.taldalio.log_utils.keys.BUNDLE_KEY_PENDING_INTENT", PendingIntent::class.java)!!
        back.send(host.app, 0, Intent())
        val answer = shadowOf(host.app).nextStartedActivity
        // The answer reaches the activity as an activity start with the send-log-file action,
        // delivered with newIntent.
        assertEquals("com.taldalio.pxigo.ACTION_SEND_LOG_FILE", answer.action)
        controller.newIntent(answer)

        // the attach error goes to the toast slot (which the home page shows, then clears)
        val attachError = activity.getString(R.string.attach_err)
        host.waitFor("attach error") {
            TestCompanionObject.toastInfo.value.message == attachError || org.robolectric.shadows.ShadowToast.shownToastCount() > 0
        }
    }

    /** PC extend: the host's start binds the monitor service, the PC's stop unbinds it and asks the host to stop. */
    @Test
    fun pcExtendBindsTheMonitorAndStopsOnThePcsStop() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()
        val states = mutableListOf<ExtendState>()
        // observeForever records every state, so the list can be checked for Preparing after the
        // start and Idle at the end.
        activity.pcExtendMonitorViewModel.extendState.observeForever { states += it }

        // The start is a broadcast limited to the app's own package.
        host.app.sendBroadcast(Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY").setPackage(host.app.packageName))
        host.waitFor("bound") { activity.isBound }
        assertTrue(activity.pcExtendMonitorService is PcExtendMonitorService)
        assertTrue(states.any { it is ExtendPreparing })

        host.app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND").setPackage(host.app.packageName))
        // After the stop broadcast the activity asks PxigoService to stop the extend; by then it
        // has unbound.
        host.takeService("com.taldalio.pxigo.ACTION_ASK_STOP_PC_EXTEND")
        assertFalse(activity.isBound)
        assertTrue(states.last() is ExtendIdle)
    }

    /**
     * Orientation: with auto-rotate on the sensor's rotation is reported (also after a stop and
     * start); turning it off is broadcast.
     */
    @Test
    fun orientationIsReportedWhileAutoRotateIsOn() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val sensors = host.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // An accelerometer is added so the activity has a sensor to listen to.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        // Auto-rotate is switched on before launch, so reporting is active from the start.
        Settings.System.putInt(host.app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val controller = host.launch()
        val activity = controller.get()

        // back in the foreground after a stop, the activity's auto-rotate observer is not added again
        val rotation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
        // The observer count before the stop and restart; an equal count afterwards proves no
        // second observer was added.
        val observers = shadowOf(host.app.contentResolver).getContentObservers(rotation).size
        controller.pause().stop().restart()
        controller.resume()
        host.idle()
        assertEquals(observers, shadowOf(host.app.contentResolver).getContentObservers(rotation).size)

        // the phone turned on its left side: gravity along -x reads as 90 degrees
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(-9.81f, 0f, 0f)).setTimestamp(1L).build())
        // The expected value comes from the same calcReportDeviceOrientation function, applied to
        // DeviceOrientation(1, 90).
        host.waitFor("report") {
            activity.orientationViewModel.uiOrientation.value == calcReportDeviceOrientation(DeviceOrientation(1, 90))
        }

        Settings.System.putInt(host.app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        // The setting change is followed by a notifyChange on its uri, so the activity's observer
        // runs.
        host.app.contentResolver.notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null)
        host.waitFor("auto-rotate off") {
            // The broadcast uses the activity class name as both action and boolean extra; the
            // default true keeps a missing extra from matching.
            shadowOf(host.app).broadcastIntents.any {
                it.action == PxigoMainActivity::class.java.name && !it.getBooleanExtra(PxigoMainActivity::class.java.name, true)
            }
        }
    }

    /** NotificationProxy: each message goes to its dialog, its notification or the toast. */
    @Test
    fun notificationProxyRoutesMessagesToDialogNotificationOrToast() {
        val host = MainActivityHost()
        host.finishFirstRun()
        val activity = host.launch().get()
        val proxy = activity.notificationProxy

        // Each message is sent inside runBlocking and its effect is awaited on the main looper.
        runBlocking { proxy.sendNotification(NotificationMessage.ReportStopStreaming1) }
        host.waitFor("dialog") { TestCompanionObject.showStreamingErrorDialog.value.show }
        assertEquals(activity.getString(R.string.DiagMirrorBreak), TestCompanionObject.showStreamingErrorDialog.value.message)

        runBlocking { proxy.sendNotification(NotificationMessage.UpdateServer) }
        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        // This message goes to a notification; its arrival is seen as id 2660 in the notification
        // shadow.
        host.waitFor("notification") { notifications.getNotification(2660) != null }

        // a toast message is shown by the home page, which then clears the slot
        runBlocking { proxy.sendNotification(NotificationMessage.ServerNotAlive) }
        host.waitFor("toast") { org.robolectric.shadows.ShadowToast.shownToastCount() > 0 }
        // The slot's type is still read after the toast is shown, and it must be the default toast
        // type.
        assertEquals(ToastTypeKey.Default, TestCompanionObject.toastInfo.value.type)
    }

    /** The control loop: the main service's bind reaches the loop, which asks the host for its foreground state and starts it. */
    @Test
    fun controlLoopTakesTheBindAndStartsTheHostInTheForeground() {
        val host = MainActivityHost()
        host.finishFirstRun()
        // A device row is stored before launch, as in the foreground test of PxigoServiceTest.
        runBlocking { (host.app as PxigoApplication).deviceDb.insertNewDevice("00:11:22:33:44:99", "phone", "DESK") }
        host.launch()

        // MainActivityHost's messenger answers the check with "not foreground, 1 device", after
        // which the activity starts PxigoService with the launch check.
        val launchCheck = host.takeService("com.taldalio.pxigo.action_launch_check")
        // Every message that reached the messenger must be a foreground check.
        assertTrue(host.foregroundChecks.isNotEmpty() &&
            host.foregroundChecks.all { it == com.drarivel.core.MsgCodes.MsgCheckForeground.code })
        // The launch check carries the notification the service is to show in the foreground.
        assertNotNull(launchCheck.bundle("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")
            .getParcelable("com.taldalio.pxigo.BUNDLE_KEY_NOTIFICATION", android.app.Notification::class.java))
    }

    /**
     * The share sheet: SEND and SEND_MULTIPLE offer ShareIntentHandleActivity; started from it with
     * a file, the connected host's link check passes and the prepared file reaches the PC under its
     * name (after the share's time stamp).
     */
    @Test
    @Config(shadows = [DongleDeviceShadow::class])
    fun shareSheetOffersTheShareActivityWhichSendsTheFilesToThePc() {
        val received = kotlin.io.path.createTempDirectory("pc-received").toFile()
        val peer = pcPeer(PcPeer.Settings(token = "pc-token", receiveDir = received))
        // Discovery is pointed at loopback and the peer's UDP port so the host finds the peer;
        // finally sets both back to null and 22000.
        NetService.discoveryBroadcast = InetAddress.getLoopbackAddress()
        NetService.discoveryPort = peer.udpPort
        // Data share controllers created below are destroyed in finally.
        val shares = mutableListOf<ServiceController<DataShareService>>()
        try {
            // 1L shl 30 gives 1,073,741,824 bytes of free space for the share to prepare its file.
            com.taldalio.fshelper.storageWithFreeSpace(app, 1L shl 30)
            val controller = connectedHost(pairedPc(pc = peer))
            // Waits until the host reports its socket state and the PC has checked the token
            // before sharing.
            waitFor { (app as PxigoApplication).uiStateModel.uiState.value.socketStateReport }
            waitFor { PcPeer.TokenChecked("pc-token", true) in peer.events }

            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, SharedFilesProvider.share("share.txt", "shared"))
            // Both send actions must resolve, for text/plain, to ShareIntentHandleActivity.
            for (action in listOf(Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE)) {
                val targets = app.packageManager.queryIntentActivities(Intent(action).setType("text/plain"), 0)
                assertTrue(action, targets.any { it.activityInfo.name == ShareIntentHandleActivity::class.java.name })
            }
            // The activity is started with the class the package manager resolved for the full
            // send intent.
            val target = app.packageManager.queryIntentActivities(send, 0)
                .first { it.activityInfo.name == ShareIntentHandleActivity::class.java.name }.activityInfo
            val activity = Robolectric.buildActivity(ShareIntentHandleActivity::class.java,
                send.setClassName(target.packageName, target.name)).setup().get()

            // the system delivers the activity's starts of PxigoService to the running host
            waitFor {
                // Each started service is popped and routed: PxigoService starts go to the
                // connected host, DataShareService starts to a new controller, others are dropped;
                // this repeats until the peer reports ShareEnded(1).
                generateSequence { shadowOf(app).nextStartedService }.forEach { started ->
                    when (started.component?.className) {
                        PxigoService::class.java.name -> controller.withIntent(started).startCommand(0, 1)
                        DataShareService::class.java.name ->
                            shares += Robolectric.buildService(DataShareService::class.java, started).create().startCommand(0, 1)
                    }
                }
                peer.events.contains(PcPeer.ShareEnded(1))
            }
            // As in the other share tests, the name is cut after its first '-' before comparing.
            assertEquals(mapOf("share.txt" to "shared"), received.listFiles()!!.associate { it.name.substringAfter('-') to it.readText() })
            // The share activity finishes once the file has been sent.
            assertTrue(activity.isFinishing)
        } finally {
            shares.forEach { it.destroy() }
            peer.stop()
            resetHost()
            NetService.discoveryBroadcast = null
            NetService.discoveryPort = 22000
        }
    }

    /** CalibrationActivity: the PC's mouse press is reported to the host and closes it with clicked = true. */
    @Test
    fun calibrationReportsTheMousePressAndReturnsClicked() {
        val host = MainActivityHost()
        // finishFirstRun is not called; the host is used here only for takeService and idle.
        val activity = Robolectric.buildActivity(CalibrationActivity::class.java).setup().get()
        // the overlay's first composition (no clock advance: its 500 ms timeout stays pending)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // The overlay's creation is announced to PxigoService first; taking it also clears it from
        // the recorded starts.
        host.takeService("com.taldalio.pxigo.ACTION_CALIBRATION_VIEW_CREATED")

        val props = android.view.MotionEvent.PointerProperties().apply {
            id = 0
            toolType = android.view.MotionEvent.TOOL_TYPE_MOUSE
        }
        val coords = android.view.MotionEvent.PointerCoords().apply { x = 40f; y = 60f }
        // A primary-button press of one mouse pointer at (40, 60) from a mouse source, built with
        // the full obtain form.
        val press = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, arrayOf(props), arrayOf(coords),
            0, android.view.MotionEvent.BUTTON_PRIMARY, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_MOUSE, 0)
        activity.window.decorView.dispatchTouchEvent(press)
        host.idle()

        val report = host.takeService("com.taldalio.pxigo.ACTION_REPORT_MOUSE_CALIBRATION_RESULT")
        // x must be within 1 of 40; the -1 default fails the check when the extra is missing.
        assertEquals(40f, report.getFloatExtra("x", -1f), 1f)
        assertTrue(activity.isFinishing)
        // The result intent must carry clicked = true; the false default fails the check when it
        // is missing.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("clicked", false))
    }
}
