package com.drarivel.page.home_page

import android.Manifest
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.compose.rememberNavController
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.ComposeScreen
import com.drarivel.page.home_page.main_page.Pair
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The pair page's connect button: a missing permission opens the permission dialog, Bluetooth
 * off opens the need-Bluetooth dialog, and with both in order the scan starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PairTest {
    private val app = RuntimeEnvironment.getApplication()
    private var scans = 0

    @OptIn(ExperimentalMaterial3Api::class)
    private fun pair(uiState: UiState) = ComposeScreen {
        Pair(
            rememberNavController(), { _, _, _ -> }, uiState, mutableStateOf(PairStep.Idle), { scans++ },
            { _, _ -> }, mutableStateOf(null), mutableStateOf(BondStep.StartBonding), mutableStateOf(0), { }
        )
    }

    @Test
    fun connectButtonChecksPermissionsThenBluetoothThenScans() {
        val denied = pair(UiState())
        denied.click(app.getString(R.string.ConnectToPC))
        assertTrue(denied.hasText(app.getString(R.string.DiagAllPermissionIssue)))
        assertEquals(0, scans)

        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA
        )
        val btOff = pair(UiState(isBluetoothEnabled = false))
        btOff.click(app.getString(R.string.ConnectToPC))
        assertTrue(btOff.hasText(app.getString(R.string.BTNotEnabled)))
        assertEquals(0, scans)

        val ready = pair(UiState())
        ready.click(app.getString(R.string.ConnectToPC))
        assertEquals(1, scans)
    }
}
