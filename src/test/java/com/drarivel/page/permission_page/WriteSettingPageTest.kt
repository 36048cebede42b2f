package com.drarivel.page.permission_page

import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.drarivel.fusion.UiState
import com.drarivel.page.ComposeScreen
import com.taldalio.core.utility.PreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WriteSettingPageTest {
    @Test
    fun goToSettingsOpensTheSystemPageMarksTheFlowDoneAndGoesHome() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceUtility(app)
        val uiState = UiState()
        // The app may not write system settings yet.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:write_settings", Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        lateinit var nav: NavHostController
        val s = ComposeScreen {
            nav = rememberNavController()
            NavHost(nav, startDestination = "WriteSettingPage") {
                composable("WriteSettingPage") { WriteSettingPage(nav, prefs, uiState) }
                composable("HomePage") { }
            }
        }
        s.click("Go to settings")
        val opened = shadowOf(s.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.action)
        assertEquals("package:" + app.packageName, opened.dataString)
        assertTrue(uiState.permissionFlow)
        assertTrue(prefs.permissionFlowCheck)
        assertEquals("HomePage", nav.currentDestination?.route)
    }
}
