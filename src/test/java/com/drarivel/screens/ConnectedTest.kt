/*
 * Starts PxigoMainActivity through startApp, with the camera permission granted and Bluetooth on.
 * Most tests seed the view model with one connected PC before the first composition and clear the
 * service starts made at launch. Each one then clicks a function button and, where the page first
 * asks for connectivity, answers it. Each ends by awaiting the expected service action or by
 * reading preferences and view-model state. One test runs against a PC peer over loopback instead,
 * and static NetService discovery settings are put back after every test.
 */
package com.drarivel.screens

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import com.drarivel.core.pairedPc
import com.drarivel.core.resetHost
import com.drarivel.fusion.PxigoMainActivity
import com.drarivel.fusion.R
import com.drarivel.page.ComposeScreen
import com.taldalio.camera_streaming.StreamingType
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.network.NetService
import com.taldalio.tasks.pcPeer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ble.DongleDeviceShadow
import stubs.pc.PcPeer
import java.net.InetAddress
import java.util.UUID

/**
 * The Connected page as PxigoMainActivity shows it with a paired, connected PC: the function
 * buttons, their bottom-sheet panels and the manage-PC menu, each ending in its intent to
 * PxigoService or its state change.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectedTest {
    /**
     * Getters, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceUtility(app)
    /**
     * The only connected PC in most tests; the page shows its name pc-1, and its list index is 0.
     */
    private val pc = DeviceInfoMarshal(UUID.randomUUID(), "dev-pc-1", "pc-1", 0, 1, 1, 1, "t")

    @Before
    fun firstRunDone() {
        // Set before each test, ahead of startApp building the activity.
        prefs.permissionFlowCheck = true
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        bluetoothOn()
    }

    /**
     * Set only by the peer test; the other tests leave it null.
     */
    private var peer: PcPeer? = null

    @After
    fun stop() {
        peer?.stop()
        // Puts back NetService's static discovery address and port, which the peer test changes
        // and which would otherwise carry into later tests.
        NetService.discoveryBroadcast = null
        NetService.discoveryPort = 22000
        resetHost()
    }

    /**
     * Fills the device lists before the first composition so that pc-1 shows at once, then drops
     * the launch-time service starts so that awaitService sees only starts from the test's clicks.
     */
    private fun connected(before: (PxigoMainActivity) -> Unit = {}): ComposeScreen = startApp { activity ->
        activity.uiStateModel.updateDeviceList(arrayListOf(pc))
        runBlocking { activity.uiStateModel.updateConnectDeviceList(arrayListOf(pc), true) }
        activity.uiStateModel.updateIsWifiEnabled(true)
        before(activity)
    }.also {
        // dump() is the failure message and lists every semantics node.
        assertTrue(it.dump(), it.hasText("pc-1"))
        clearStartedServices()
    }

    @Test
    fun fileButtonsAndApModeSendTheirActions() {
        val s = connected()
        s.clickDescribed("PCFileBtn")
        // awaitService discards starts with other actions until the expected one arrives.
        awaitService("com.taldalio.pxigo.action_open_download_folder")
        s.clickTagged("SendFileBtn")
        // Send File first asks for connectivity; the files-app action follows only after the
        // reply.
        s.answerConnectivity()
        awaitService("com.taldalio.pxigo.action_open_files_app")
        s.clickTagged("APModeBtn")
        awaitService("com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO")
    }

    @Test
    fun clipboardPanelSendsTheClipAndShowsTheHistory() {
        // Adds one history record before the content is composed.
        val s = connected { activity -> runBlocking { activity.clipboardDb.add(1, "from the pc", 0, 1000L) } }
        s.clickTagged("ClipboardBtn")
        assertTrue(s.hasText(app.getString(R.string.ShareCBFunc)))
        assertTrue(s.waitForText(app.getString(R.string.SendTextHowTo)))
        assertTrue(s.waitForText("from the pc"))
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("t", "hello pc"))
        s.clickLast(app.getString(R.string.SendTextBtn))
        s.answerConnectivity()
        val sent = awaitService("com.taldalio.pxigo.action_share_clipboard_to_pc")
        assertEquals("hello pc", sent.getStringExtra("com.taldalio.pxigo.extra_key_clipboard_string"))
    }

    /**
     * The PC's clipboard: the paired PC (its dongle, the PC stand-in holding the text) is reached
     * over the phone's network with the token of the handshake, checked at the PC; it tells of new
     * clipboard text and the host fetches it into the history; the panel's Get button puts it in
     * the phone's clipboard over what the phone copied since.
     */
    @Test
    @Config(shadows = [DongleDeviceShadow::class])
    fun getButtonTakesThePcsClipboardAndTheHistoryListsIt() {
        // The peer holds the token and the clipboard text, and is kept in the field so that stop()
        // ends it.
        val peer = pcPeer(PcPeer.Settings(token = "pc-token", clipboard = "from the pc")).also { this.peer = it }
        // Discovery goes to loopback on the peer's UDP port, so the app finds the in-process peer.
        NetService.discoveryBroadcast = InetAddress.getLoopbackAddress()
        NetService.discoveryPort = peer.udpPort
        val dongle = pairedPc("pc-2", peer)
        val s = startApp()
        assertTrue(s.dump(), s.waitForText(app.getString(R.string.NetworkConnected)))
        // Waits until the peer has recorded a passed check of the handshake token.
        assertTrue(s.waitFor { PcPeer.TokenChecked("pc-token", true) in peer.events })
        dongle.notifyPcClipboard()
        s.clickTagged("ClipboardBtn")
        assertTrue(s.dump(), s.waitForText("from the pc"))
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // Overwrites the phone's clipboard so that the result of Get can be told apart.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied on the phone"))
        s.clickLast(app.getString(R.string.GetTextBtn))
        assertTrue(s.waitFor { clipboard.primaryClip?.getItemAt(0)?.text == "from the pc" })
    }

    @Test
    fun mirrorPanelSetsResolutionAndModeThenAsksForTheServer() {
        val s = connected()
        s.clickTagged("MirrorBtn")
        s.answerConnectivity()
        assertTrue(s.dump(), s.waitForText(app.getString(R.string.MirrorResolution)))
        s.click("720P")
        // Each choice is saved to preferences as soon as it is clicked, before Confirm.
        assertEquals("720P", prefs.resolution)
        s.click(app.getString(R.string.ProjectToVirtualCam))
        assertEquals(1, prefs.projection)
        s.click(app.getString(R.string.ConfirmBtn))
        s.answerConnectivity()
        awaitService("com.taldalio.pxigo.action_get_server_info")
    }

    @Test
    fun cameraPanelSetsTheModeAndStartsTheCamera() {
        val s = connected()
        s.clickTagged("CameraBtn")
        s.answerConnectivity()
        assertTrue(s.waitForText(app.getString(R.string.ProjectToWindow)))
        // Opening the camera panel sets projection to 3 before anything is picked; choosing window
        // changes it to 2.
        assertEquals(3, prefs.projection)
        s.click(app.getString(R.string.ProjectToWindow))
        assertEquals(2, prefs.projection)
        s.click(app.getString(R.string.ConfirmBtn))
        s.answerConnectivity()
        awaitService("com.taldalio.pxigo.action_share_camera_stream")
        // The streaming type changes after the service start, so it is polled.
        assertTrue(s.waitFor { (s.activity as PxigoMainActivity).cameraViewModel.streamingType.value == StreamingType.CameraVideo })
    }

    @Test
    fun shareByAndPhotoPanelsShowTheirHowTos() {
        val s = connected()
        s.clickTagged("ShareByBtn")
        assertTrue(s.waitForText(app.getString(R.string.ShareByAppHowTo)))
        // Closes the first panel before the next one is opened.
        s.clickDescribed("Close")
        s.clickTagged("SendPhotoBtn")
        s.answerConnectivity()
        assertTrue(s.waitForText(app.getString(R.string.DiagHowToShare)))
    }

    @Test
    fun managePcDisconnectAsksThenSendsTheIndex() {
        val s = connected()
        s.clickTagged("ManagePCBtn")
        assertTrue(s.waitForText(app.getString(R.string.DisconnectOption)))
        s.click(app.getString(R.string.DisconnectOption))
        // The confirmation text is built from the PC's name.
        assertTrue(s.hasText(app.getString(R.string.ConfirmDisconnect, "pc-1")))
        s.click("Confirm")
        val sent = awaitService("com.taldalio.pxigo.action_disconnect_this_device")
        // The PC's list index 0 is sent as text.
        assertEquals("0", sent.getStringExtra("com.taldalio.pxigo.extra_key_disconnect_device"))
    }
}
