/*
 * Checks the home page that PxigoMainActivity opens once the first-run flag is stored. A @Before
 * step sets that flag in preferences before each launch. The tests cover the pair page's connect
 * button, Settings reached from the top bar, and unpairing from the device page. A test needing
 * another state either launches again after changing the permissions or passes startApp a block
 * that seeds the activity's uiStateModel.
 */
package com.drarivel.screens

import android.Manifest
import android.content.Intent
import com.drarivel.fusion.PxigoMainActivity
import com.drarivel.fusion.R
import com.drarivel.page.home_page.PageCode
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.scanqr.ScanActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.UUID

/**
 * HomePage as PxigoMainActivity opens it once the first run is done: the pair page while no PC is
 * known, Settings from the top bar, and the device page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstRunDone() {
        // With this flag false, the app opens on the privacy page instead, as FirstRunTest shows.
        PreferenceUtility(app).permissionFlowCheck = true
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun pairConnectButtonAsksForMissingPermissionsThenOpensTheQrScan() {
        val s = startApp()
        assertTrue(s.hasText(app.getString(R.string.BTStatus)))
        s.click(app.getString(R.string.ConnectToPC))
        // With none of the permissions granted, the connect button shows the permission-issue text
        // instead of scanning.
        assertTrue(s.hasText(app.getString(R.string.DiagAllPermissionIssue)))

        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA
        )
        // Both the four permissions and Bluetooth are set before the second launch, and that
        // launch is the one whose connect button reaches the QR scan.
        bluetoothOn()
        val ready = startApp()
        ready.click(app.getString(R.string.ConnectToPC))
        // The started activity is matched by its component's class name.
        assertEquals(ScanActivity::class.java.name, shadowOf(ready.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsFromTheTopBarSendsTheLogAndOpensThePolicy() {
        val s = startApp()
        s.clickDescribed("SettingsBtn")
        assertTrue(s.hasText("1.2.0(97)"))
        s.click(app.getString(R.string.SettingsDebug))
        assertTrue(s.hasText(app.getString(R.string.DiagLogToSend)))
        s.click(app.getString(R.string.send))
        // awaitService waits for a started service intent carrying this action, which is the send
        // button's visible effect.
        awaitService("com.taldalio.log_util.ACTIONS_START_SEND_LOG")

        s.click(app.getString(R.string.SettingsPrivacy))
        val opened = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The policy link is opened as a VIEW intent on the privacyPolicyUrl string.
        assertEquals(app.getString(R.string.privacyPolicyUrl), opened.dataString)
    }

    @Test
    fun devicePageUnpairAsksThenSendsTheIndexToPxigoService() {
        // "pc-1" is the name the unpair confirmation quotes below.
        val pc = DeviceInfoMarshal(UUID.randomUUID(), "dev-pc-1", "pc-1", 0, 1, 1, 1, "t")
        // The block seeds the paired and connected lists with this one PC and switches the content
        // to the device page. runBlocking makes the connected list update finish before the page
        // is checked.
        val s = startApp { activity: PxigoMainActivity ->
            activity.uiStateModel.updateDeviceList(arrayListOf(pc))
            runBlocking { activity.uiStateModel.updateConnectDeviceList(arrayListOf(pc), true) }
            activity.uiStateModel.updateContentState(PageCode.Device)
        }
        assertTrue(s.hasText(app.getString(R.string.PairedList)))
        s.clickTagged("CheckAllMangePCBtn")
        s.click(app.getString(R.string.UnpairOption))
        assertTrue(s.hasText(app.getString(R.string.ConfirmUnpair, "pc-1")))
        // Clears the services started so far, so that awaitService can match only the intent from
        // the unpair click.
        clearStartedServices()
        s.click(app.getString(R.string.dialog_unpair))
        val sent = awaitService("com.taldalio.pxigo.action_forget_from_phone")
        // The PC is sent as its index in the list, as a string: "0" for the only entry.
        assertEquals("0", sent.getStringExtra("com.taldalio.pxigo.extra_key_unpair_device"))
    }
}
