/*
 * Walks the first-run chain under Robolectric and checks what each page shows, which permissions
 * it requests and where the chain ends. Each test works on the ComposeScreen that startApp
 * returns: it clicks by text and asserts on the text shown. The answer helper replies to the
 * activity's most recent permission request, which is what lets a permission page move on. Koin's
 * global context is stopped after each test so that the next launch can start it again.
 */
package com.drarivel.screens

import android.Manifest
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import com.drarivel.fusion.R
import com.drarivel.page.ComposeScreen
import com.taldalio.core.utility.PreferenceUtility
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The first-run chain as PxigoMainActivity's NavHost opens it: the privacy page, then each
 * permission page asking for its permissions and moving on with the answer, up to the home page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstRunTest {
    /**
     * This is a getter, so each access returns the application Robolectric created for the current
     * test rather than one cached from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = stopKoin()

    /** Answers the page's last permission request with [granted] and returns what it asked for. */
    private fun answer(s: ComposeScreen, granted: Boolean): List<String> {
        // The shadow activity records only the latest requestPermissions call, so the page must
        // have asked just before this helper runs.
        val asked = shadowOf(s.activity).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Granting in the shadow application as well keeps later permission checks by the app in
        // line with the callback's answer; a denial leaves the permission state unchanged.
        if (granted) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Every entry carries the same result. For example, denying the two Bluetooth permissions
        // delivers [DENIED, DENIED] under the page's own request code.
        s.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        // Lets the page react to the result before the caller asserts on the next page.
        s.idle()
        return asked.requestedPermissions.toList()
    }

    @Test
    fun disagreeClosesTheApp() {
        val s = startApp()
        assertTrue(s.hasText(app.getString(R.string.PrivacyReview)))
        s.click("OK")
        s.click("Disagree")
        assertTrue(s.activity.isFinishing)
    }

    @Test
    fun eachPageAsksForItsPermissionsAndMovesOnToTheHomePage() {
        // The write-settings app-op reads as errored for this app, and the chain then ends on the
        // page that offers "Go to settings".
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:write_settings", Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val s = startApp()
        s.click("OK")
        s.click("Agree")
        assertTrue(s.hasText(app.getString(R.string.PrivacyAndroidID)))
        s.clickInDialog(0)

        assertTrue(s.hasText(app.getString(R.string.bt_permission_purpose)))
        s.click(app.getString(R.string.allow))
        // The denial does not block the chain: the next click already lands on the storage page.
        // The list also checks the order in which the permissions were asked.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), answer(s, false))

        s.click(app.getString(R.string.ConfirmBtn))
        assertEquals(
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO),
            answer(s, true)
        )
        s.click(app.getString(R.string.NextBtn))
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), answer(s, true))
        assertTrue(s.hasText(app.getString(R.string.CameraPermit)))
        s.click(app.getString(R.string.ConfirmBtn))
        assertEquals(listOf(Manifest.permission.CAMERA), answer(s, true))

        // The settings intent names this app through a "package:" URI, and the first-run flag is
        // stored by then. HomeTest sets that same flag directly to skip this chain.
        s.click("Go to settings")
        val opened = shadowOf(s.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.action)
        assertEquals("package:" + app.packageName, opened.dataString)
        assertTrue(PreferenceUtility(app).permissionFlowCheck)
        // The home page: the pair page while no PC is known.
        assertTrue(s.hasText(app.getString(R.string.BTStatus)))
        // The settings page is gone once the pair page is shown.
        assertFalse(s.hasText("Go to settings"))
    }
}
