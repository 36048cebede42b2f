package com.drarivel.page.permission_page

import android.Manifest
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.drarivel.fusion.R
import com.drarivel.page.ComposeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The first-run pages joined by a NavHost with the routes the app's graph uses.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstRunPagesTest {
    private lateinit var nav: NavHostController

    private fun start(route: String) = ComposeScreen {
        nav = rememberNavController()
        NavHost(nav, startDestination = route) {
            composable("PrivacyPolicyPage") { PrivacyPolicyPage(nav) }
            composable("BtPermissionPage") { BtPermissionPage(nav) }
            composable("StoragePermissionPage") { StoragePermissionPage(nav) }
            composable("NotificationPermissionPage") { NotificationPermissionPage(nav) }
            composable("CameraPermissionPage") { CameraPermissionPage(nav) }
            composable("WriteSettingPage") { }
        }
    }

    private fun route() = nav.currentDestination?.route

    @Test
    fun privacyAgreeOpensAndroidIdDialogThenBtPage_disagreeFinishes() {
        val s = start("PrivacyPolicyPage")
        val app = s.activity
        assertTrue(s.hasText(app.getString(R.string.PrivacyReview)))
        s.click("OK")
        assertFalse(s.hasText(app.getString(R.string.PrivacyReview)))
        s.click("Agree")
        assertTrue(s.hasText(app.getString(R.string.PrivacyAndroidID)))
        s.clickInDialog(0)
        assertEquals("BtPermissionPage", route())

        val s2 = start("PrivacyPolicyPage")
        s2.click("OK")
        s2.click("Disagree")
        assertTrue(s2.activity.isFinishing)
    }

    @Test
    fun btAllowAsksBothBluetoothPermissionsAndMovesOnWithTheAnswer() {
        val s = start("BtPermissionPage")
        s.click(s.activity.getString(R.string.allow))
        val asked = shadowOf(s.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), asked.requestedPermissions.toList())
        s.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, -1))
        s.idle()
        assertEquals("StoragePermissionPage", route())
    }

    @Test
    fun laterAndGrantedPermissionsWalkTheChainToWriteSettings() {
        val s = start("BtPermissionPage")
        s.click(s.activity.getString(R.string.later))
        assertEquals("StoragePermissionPage", route())
        // Storage, notification and camera already granted: each confirm moves straight on.
        shadowOf(s.activity.application).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA
        )
        s.click(s.activity.getString(R.string.ConfirmBtn))
        assertEquals("NotificationPermissionPage", route())
        s.click(s.activity.getString(R.string.NextBtn))
        assertEquals("CameraPermissionPage", route())
        assertTrue(s.hasText(s.activity.getString(R.string.CameraPermit)))
        s.click(s.activity.getString(R.string.ConfirmBtn))
        assertEquals("WriteSettingPage", route())
    }
}
