package com.drarivel.page.home_page

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.compose.rememberNavController
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.ComposeScreen
import com.drarivel.page.home_page.device_page.Device
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardDatabase
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRepo
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRepository
import com.drarivel.page.home_page.main_page.clipboard_list_page.GetAllClipboardPagerUseCase
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.ArrayList
import java.util.UUID

/**
 * HomePage with its pages: Pair while no PC is known, Connected once one is, Settings and the
 * device list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomePageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceUtility(app)
    private val scans = mutableListOf<String>()
    private var scanStarted = 0

    private fun device(name: String, state: Int) =
        DeviceInfoMarshal(UUID.randomUUID(), "dev-$name", name, 0, state, 1, 1, "t")

    private fun home(uiState: UiState) = ComposeScreen {
        val db = ClipboardDatabase.getDatabase(app)
        HomePage(
            navController = rememberNavController(),
            preferenceUtility = prefs,
            checkConnectivity = { answer -> answer(true) },
            clipboardOverviewViewModel = ClipboardOverviewViewModel(GetAllClipboardPagerUseCase(ClipboardRepository(db.clipboardDao()))),
            clipboardDb = ClipboardRepo(app),
            onScanAction = { action, _, _ -> scans.add(action) },
            onMirror = { _, _ -> false },
            onMirrorCheck = mutableStateOf(false),
            onResolutionSelect = { },
            onProjectionModeSelect = { true },
            onStartCamera = { _, _ -> },
            onSendLog = { _, _, _, _ -> },
            onRequestAp = { },
            uiState = uiState,
            pairStep = mutableStateOf(PairStep.Idle),
            startScanActivity = { scanStarted++ },
            setPairStep = { _, _ -> },
            qrCodeUrl = mutableStateOf(null),
            bondState = mutableStateOf(BondStep.StartBonding),
            scanErrorState = mutableStateOf(0),
            clearScanError = { },
            devicePagerState = rememberPagerState { uiState.deviceList.size },
        )
    }

    @Test
    fun pairPageStartsTheScanOnceEverythingIsGranted() {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA
        )
        val s = home(UiState())
        assertTrue(s.hasText(app.getString(R.string.BTStatus)))
        s.click(app.getString(R.string.ConnectToPC))
        assertEquals(1, scanStarted)

    }

    @Test
    fun connectedPageOpensTheDownloadFolderAndTheFilesApp() {
        prefs.passWelcomePage = true
        val one = device("pc-1", 1)
        val s = home(UiState(deviceList = ArrayList(listOf(one)), connectDeviceList = ArrayList(listOf(one))))
        assertTrue(s.hasText("pc-1"))
        s.clickDescribed("PCFileBtn")
        assertEquals("com.taldalio.pxigo.action_open_download_folder", shadowOf(app).nextStartedService.action)
        s.clickTagged("SendFileBtn")
        // The files task runs off the main thread and answers through the connectivity callback.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals("com.taldalio.pxigo.action_open_files_app", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun deviceRowOpensTheManageSheetWhoseUnpairAsksThenSendsTheIndex() {
        val one = device("pc-1", 1)
        val s = ComposeScreen { Device(rememberNavController(), UiState(deviceList = ArrayList(listOf(one)), connectDeviceList = ArrayList(listOf(one)))) }
        s.clickTagged("CheckAllMangePCBtn")
        s.click(app.getString(R.string.UnpairOption))
        assertTrue(s.hasText(app.getString(R.string.ConfirmUnpair, "pc-1")))
        s.click(app.getString(R.string.dialog_unpair))
        val sent = shadowOf(app).nextStartedService
        assertEquals("com.taldalio.pxigo.action_forget_from_phone", sent.action)
        assertEquals("0", sent.getStringExtra("com.taldalio.pxigo.extra_key_unpair_device"))
    }
}
