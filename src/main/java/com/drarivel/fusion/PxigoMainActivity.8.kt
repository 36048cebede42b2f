package com.drarivel.fusion

import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import c.o_2
import com.drarivel.core.CentralHost
import com.drarivel.core.PxigoServiceConnection
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.camera_streaming.AutoRotateToggleObserver
import com.taldalio.camera_streaming.DeviceOrientationListener
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.i
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.fshelper.StorageTool
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.tasks.pcExtendMonitor.ExtendStart
import com.taldalio.tasks.pcExtendMonitor.ExtendStop
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PxigoMainActivity : o_2(), Decoder.DecoderEventListener {
  private var listener: DeviceOrientationListener? = null
  private val startExtendBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        "com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY" -> startExtendActivity()
        "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND" -> {
          d(Tags.Activity, "ACTION_STOP_EXTEND received.")
          pcExtendMonitorViewModel.setExtendState(ExtendStop())
        }
      }
    }
  }
  private lateinit var uiOrientationObserver: Observer<Int>
  private var previousOrientation = 0
  private var autoRotateFlag = false
  private var autoRotateToggleObserver: AutoRotateToggleObserver? = null
  internal var serviceConnection: PxigoServiceConnection? = null
  private var cameraStreamingType = -1
  internal lateinit var preferenceUtility: PreferenceUtility
  var extendAlreadyLaunch = false
  var data: Intent? = null

  lateinit var deviceDb: IDeviceDb

  lateinit var clipboardDb: IClipboardRepo

  lateinit var fileDb: IFileRepo
  lateinit var uiStateModel: UiStateModel
  lateinit var notificationProxy: NotificationProxy
  lateinit var sourceInfo: String
  internal var isShareIntent = false
  lateinit var progressInfo: ProgressInfo
  lateinit var versionInfo: String

  internal var cameraLensFacing = 1
  internal var cameraSessionId = 0L

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only results for request code 7567 are forwarded to the nearby Wi-Fi handler.
    if (requestCode == 7567) {
      onRequestNearbyWifiDevices(this, permissions, grantResults)
    }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    d(Tags.Activity, "onRestoreInstanceState")

    // With no connected devices, camera state is reset to the same defaults as the field
    // initializers and the saved bundle is cleared; otherwise the values written in
    // onSaveInstanceState are restored.
    if ((uiStateModel.uiState.value as UiState).connectDeviceList.size == 0) {
      cameraSessionId = 0L
      cameraStreamingType = -1
      cameraLensFacing = 1
      cameraViewModel.clearModuleInfo()
      cameraViewModel.setNetworkInformation(null)
      updatePendingIntent(this@PxigoMainActivity, this@PxigoMainActivity, false)
      savedInstanceState.clear()
    } else {
      // These keys and defaults must match the ones written in onSaveInstanceState.
      cameraSessionId = savedInstanceState.getLong("camera_session_id", 0)
      cameraStreamingType = savedInstanceState.getInt("camera_streaming_type", -1)
      cameraLensFacing = savedInstanceState.getInt("camera_lens_facing", 1)
    }
  }

  override fun onResume() {
    super.onResume()
    d(Tags.Activity, "onResume, $this")
    i(Tags.Activity, "isCameraPause = ${isCameraPaused()}")

    // only handle on Android 13 or above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      c.p_2.u(onBackInvokedDispatcher, backInvokedCallback)
    }

    // update the existing file list after entering the app
    scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {
      // Passing its own SupervisorJob detaches this coroutine from the job of scope, and the empty
      // handler swallows any failure so a failed scan cannot crash the activity.
      fileDb.updateFolderFileListEx(StorageTool.downloadDir(this@PxigoMainActivity))
    }

    TestCompanionObject.inBackground.value = false
    // bluetooth state might have changed, update UI if needed...
    uiStateModel.updateIsBluetoothEnabled(
      getSystemService(
        BluetoothManager::class.java
      ).adapter?.isEnabled ?: false
    )
    handleMultiWindowModeChange(this.isInAnyFloatingMode())
    checkCameraResume(cameraViewModel.moduleInfo.value)

    val filter = IntentFilter().apply {
      addAction("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY")
      addAction("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
    }

    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
    registerReceiver(startExtendBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    d(Tags.Activity, "onSaveInstanceState")
    outState.putLong("camera_session_id", cameraSessionId)
    outState.putInt("camera_streaming_type", cameraStreamingType)
    outState.putInt("camera_lens_facing", cameraLensFacing)
  }

  override fun onSpsPpsStart() {
    pcExtendMonitorViewModel.setExtendState(ExtendStart())
  }

  private fun startExtendActivity() {
    val extendIntent = Intent(this, TransparentExtendActivity::class.java)
    // With CLEAR_TOP and SINGLE_TOP an existing instance on top is reused through onNewIntent
    // instead of a new one being stacked.
    extendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    startActivity(extendIntent)
  }

  override fun onStart() {
    super.onStart()
    d(Tags.Activity, "onStart, $this")
    bindMainService()

    // Store the previous orientation
    previousOrientation = requestedOrientation

    // Check if the device is not a tablet and lock it to portrait mode if needed
    if (!isTabletDevice(this)) {
      c9.e_2.a.d("Not a tablet, locking to portrait")
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else {
      c9.e_2.a.d("Is a tablet, no orientation lock applied")
    }

    lifecycleScope.launch(Dispatchers.Default) {
      val status = checkMirrorStatus()
      d(Tags.Activity, "start check mirror, $status")
      mirroringViewModel.setStatus(status)
    }

    if (preferenceUtility.permissionFlowCheck) {
      // uiOrientationObserver is lateinit and must be assigned before onStart reaches this branch,
      // or access throws.
      listener = DeviceOrientationListener(this).also {
        it.observe(this, uiOrientationObserver)
      }
      autoRotateToggleObserver = AutoRotateToggleObserver(
        Handler(mainLooper),
        this
      ) { isAutoRotate ->
        c9.e_2.a.d("AutoRotate Enabled: $isAutoRotate")
        // Callbacks that repeat the current state are ignored, so orientation, listener,
        // preference and broadcast change only on a real toggle.
        if (isAutoRotate != autoRotateFlag) {
          if (isAutoRotate) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            listener?.enable()
          } else {
            requestedOrientation = previousOrientation
            listener?.disable()
          }

          autoRotateFlag = isAutoRotate

          preferenceUtility.setPre("autoRotateFlag", isAutoRotate)

          // The broadcast action and its boolean extra key are both this class's name; receivers
          // must use that exact string for both.
          val intent = Intent(this::class.java.name)
          intent.putExtra(this::class.java.name, isAutoRotate)
          sendBroadcast(intent)
        }
      }
      autoRotateToggleObserver?.registerObserver()
      // Seeded after registering so the first callback is compared against the real setting and
      // only acts on an actual change.
      autoRotateFlag = AutoRotateToggleObserver.isAutoRotateEnabled(this)

    }
  }

  override fun onStop() {
    super.onStop()
    d(Tags.Activity, "onStop, $this")
    // Cleared before unbinding so a second onStop finds null and never unbinds the same connection
    // twice.
    serviceConnection?.let {
      serviceConnection = null
      unbindService(it)
    }
    TestCompanionObject.inBackground.value = true

    updatePendingIntent(this, this, false)
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    c9.e_2.a.d("onWindowFocusChanged" + " " + "hasFocus: $hasFocus, pauseFlag = ${TestCompanionObject.pauseFlag.value}")
    CentralHost.AppFocusTracker.setInFocus(hasFocus)

    // The pause flag is cleared only when focus returns while in multi-window mode.
    if (TestCompanionObject.pauseFlag.value == true && hasFocus && isInMultiWindowMode) {
      TestCompanionObject.pauseFlag.value = false
    }
  }

  class ChooserResultReceiver : BroadcastReceiver() {
    companion object {
      var startChooser = false

      var noAppSelected = true
    }

    override fun onReceive(context: Context, intent: Intent) {
      c9.e_2.a.d("some app selected: $intent")
      // Any delivery counts as a selection; these companion flags are shared process-wide, not per
      // activity.
      noAppSelected = false
      startChooser = false
    }
  }

  public companion object
}
