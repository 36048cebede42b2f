package com.drarivel.fusion

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import registry.e_2
import com.drarivel.core.PxigoService
import com.taldalio.camera_streaming.DEFAULT_DEVICE_ORIENTATION
import com.taldalio.camera_streaming.DeviceOrientation
import com.taldalio.camera_streaming.DeviceOrientationInfo
import com.taldalio.camera_streaming.calcReportDeviceOrientation
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorHelper
import com.taldalio.display_mirror.stopMirror
import com.taldalio.fshelper.FileTools
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.purgeDirectory
import com.taldalio.log_utils.LogServiceHelper
import com.taldalio.log_utils.LogTaskExtend
import com.taldalio.scanhelper.PairStep
import com.taldalio.scanqr.ScanData
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import com.taldalio.tasks.pcExtendMonitor.Decoder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PxigoMainActivity :
    ComponentActivity(),
    Decoder.DecoderEventListener {

    private var autoRotateFlag: Boolean = false
    /**
     * Holds the projection result intent between the projection and calibration callbacks.
     */
    var data: Intent? = null
        private set

    internal var mirrorHelper: MirrorHelper<PxigoMainActivity>? = null
    private var tempOrientation: DeviceOrientationInfo? = null
    /**
     * The rotation last sent to orientationViewModel, used to skip duplicate reports.
     */
    private var reportedRotation: Int = 0
    internal lateinit var preferenceUtility: PreferenceUtility
    lateinit var versionInfo: String

    /**
     * Registered as a property initializer so the launcher exists before the activity is started.
     * The result goes to handleCalibrationResult.
     */
    private val requestCalibration: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleCalibrationResult(this, it)
        }

    private fun onRequestCreateChooser(resultCode: Int, data: Intent?) {
        e_2.a.d("REQUEST_CREATE_CHOOSER, $resultCode")

        // A fresh SupervisorJob in the launch context detaches this coroutine from the lifecycle
        // scope's job. The purge is therefore not cancelled when the activity is destroyed, and a
        // failure is only printed.
        scope.launch(
            Dispatchers.Default + SupervisorJob() +
                CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
        ) {
            if (ChooserResultReceiver.noAppSelected) {
                val cacheDirPath = StorageHelper.cacheDir(applicationContext).toPath()
                val shareTempPath = cacheDirPath.resolve("share-temp")
                shareTempPath.purgeDirectory()
            }

            // The flag is set back to true after every chooser result. Each later result then
            // counts as "no app selected" unless something sets it to false in between.
            ChooserResultReceiver.noAppSelected = true
        }
    }

    internal fun onScanAction(action: String, uuid: String, deviceName: String) {
        d(Tags.Activity, "onScanAction, $action")
        // scanAction is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            scanAction(action, uuid, deviceName, baseContext = this@PxigoMainActivity)
        }
    }

    /**
     * Returns false and leaves the preference untouched while mirroring runs. Otherwise it returns
     * true and writes the mode only when it differs from the stored one.
     */
    internal fun onProjectionModeSelect(mode: Int): Boolean {
        val isMirroring = mirrorHelper?.isRunning() ?: false
        if (isMirroring) {
            d(Tags.Activity, "mirroring, not allow to change")
            return false
        }

        if (preferenceUtility.projection != mode) {
            d(Tags.Activity, "onProjectionModeSelect set $mode")
            preferenceUtility.projection = mode
        } else {
            d(Tags.Activity, "onProjectionModeSelect ignore")
        }

        if (mirrorHelper?.isRunning() == true) {
            when (mode) {
                0, 1 -> {}
                else -> {
                    stopMirror(this)
                }
            }
        }
        return true
    }
private fun onSelectExportDirectory(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                d(Tags.MethodHandlerFile, "REQUEST_SELECT_EXPORT_DIRECTORY, result ok")
                data?.data?.let { dirUri ->
                    d(Tags.MethodHandlerFile, "result ok, $dirUri")
                    // The preference is read on the calling thread before the background work
                    // starts. An OK result without a directory URI exports nothing.
                    val prefs = preferenceUtility.exportFileInfoName
                    scope.launch(
                        Dispatchers.Default + SupervisorJob() +
                            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                    ) {
                        exportDirectory(prefs, this@PxigoMainActivity, dirUri)
                    }
                }
            }

            // Cancel and unknown codes both discard the pending export info.
            Activity.RESULT_CANCELED -> {
                d(Tags.MethodHandlerFile, "REQUEST_SELECT_EXPORT_DIRECTORY, result canceled")

                val prefs = preferenceUtility.exportFileInfoName
                scope.launch(
                    Dispatchers.Default + SupervisorJob() +
                        CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                ) {
                    FileTools.deleteExportInfo(this@PxigoMainActivity, prefs)
                }
            }

            else -> {
                d(
                    Tags.MethodHandlerFile,
                    "REQUEST_SELECT_EXPORT_DIRECTORY, unknown code, $resultCode"
                )

                val prefs = preferenceUtility.exportFileInfoName
                scope.launch(
                    Dispatchers.Default + SupervisorJob() +
                        CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                ) {
                    FileTools.deleteExportInfo(this@PxigoMainActivity, prefs)
                }
            }
        }
    }

    internal fun onSendLog(
        timeType: String,
        timeDescription: String,
        problemType: String,
        problemDescription: String
    ) {
        val launchActivityIntent = Intent(this@PxigoMainActivity, PxigoMainActivity::class.java)
        launchActivityIntent.apply {
            action = "com.taldalio.pxigo.ACTION_SEND_LOG_FILE"
            // CLEAR_TOP with SINGLE_TOP brings back the existing instance of this activity instead
            // of stacking a new one.
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        val pendingIntent =
            PendingIntent.getActivity(
                this,
                463,
                launchActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

        // This work runs on lifecycleScope without its own job, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            val task = LogTaskExtend(
                selfDeviceUuid = preferenceUtility.phoneUuid,
                selfVersionInfo = versionInfo,
                selfSourceInfo = sourceInfo,
                appName = this@PxigoMainActivity.getString(R.string.app_name),
                authority = this@PxigoMainActivity.getString(R.string.authority_file_provider),
                timeType = timeType,
                timeDescription = timeDescription,
                problemType = problemType,
                problemDescription = problemDescription
            )

            LogServiceHelper.sendLog(
                this@PxigoMainActivity,
                pendingIntent!!,
                createNotification(this@PxigoMainActivity),
                0xA63,
                task
            )
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun reportMirrorStatus(connectKey: ConnectKey, mirrorEvent: MirrorEvent) {
        d(Tags.Activity, "report mirror status, $mirrorEvent")

        val bundle = Bundle()
        // Both parcelables travel inside one bundle under a single extra key.
        bundle.putParcelable("BUNDLE_KEY_MIRROR_EVENT", mirrorEvent)
        bundle.putParcelable("com.taldalio.common.CONNECT_KEY", connectKey)
        val intent = Intent(
            this,
            PxigoService::class.java
        ).apply {
            action = "com.taldalio.pxigo.action_mirror_status"
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
        }
        startServiceIntent(intent)
    }


    internal fun setPairStep(step: PairStep, source: String) {
        d(Tags.Activity, "set pair step: $step ($source)")
        val isBtEnabled =
            ((uiStateModel.uiState.value) as UiState).isBluetoothEnabled
        // With Bluetooth off the step is always forced to Idle, whatever was requested.
        if (isBtEnabled) {
            deviceBondViewModel.setPairStep(step)
        } else {
            d(Tags.Activity, "bt disable")
            deviceBondViewModel.setPairStep(PairStep.Idle)
        }
    }

    companion object {

        // Reports the orientation to the UI when the auto-rotate setting changes
        private fun onAutoRotateChanged(activity: PxigoMainActivity, autoRotateFlag: Boolean) {
            activity.autoRotateFlag = autoRotateFlag
            val reportOrientation: DeviceOrientation =
                if (!autoRotateFlag && !activity.isTabletDeviceFlag()) {
                    DEFAULT_DEVICE_ORIENTATION
                } else {
                    calcReportDeviceOrientation(activity.tempOrientation)
                }
            if (autoRotateFlag) {
                d(Tags.Activity, "auto rotate switch on and current orientation = ${activity.tempOrientation}")
            } else {
                d(Tags.Activity, "auto rotate switch off and current orientation = ${activity.tempOrientation}")
            }
            // Repeated rotations are not forwarded to the view model. reportedRotation starts at
            // 0, so a first report with rotation 0 is skipped too.
            if (activity.reportedRotation == reportOrientation.rotation) {
                return
            }
            activity.reportedRotation = reportOrientation.rotation
            activity.orientationViewModel.setUiOrientation(reportOrientation)
        }

        private fun projectionViewModelFactory(): ViewModelProvider.Factory =
            ProjectionViewModel.factory

        private fun createScope(activity: PxigoMainActivity): LifecycleCoroutineScope =
            activity.lifecycleScope

        private fun requestProjectionResult(
            activity: PxigoMainActivity,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    d(Tags.MirrorMessage, "Result: RESULT_OK")
                    result.data?.let {
                        // The projection result is stored before calibration starts, because
                        // handleCalibrationResult reads activity.data afterwards. An OK result
                        // with no data does nothing.
                        activity.data = it
                        val intent = Intent(activity, CalibrationActivity::class.java)
                        activity.requestCalibration.launch(intent)
                    }
                }

                Activity.RESULT_CANCELED -> {
                    d(Tags.MirrorMessage, "Result: RESULT_CANCELED")
                }

                else -> d(
                    Tags.MirrorMessage,
                    "Result: unknown (${result.resultCode})"
                )
            }
        }

        private fun handleCalibrationResult(
            activity: PxigoMainActivity,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    e_2.a.d("requestCalibration Result: RESULT_OK")

                    val clicked = result.data?.getBooleanExtra("clicked", false) ?: false
                    e_2.a.d("clicked = $clicked")

                    // A missing "clicked" extra counts as false and shows the speed-up dialog.
                    // Only true goes on to mirroring, and only if projection data was stored.
                    if (clicked.not()) {
                        activity.setShowSpeedUpMouseDialog(true)
                    } else {
                        activity.data?.let {
                            activity.checkConnectivityBeforeLaunchMirrorService(it)
                        }
                    }
                }

                Activity.RESULT_CANCELED -> {
                    d(Tags.MirrorMessage, "requestCalibration Result: RESULT_CANCELED")
                }

                else -> d(
                    Tags.MirrorMessage,
                    "requestCalibration Result: unknown (${result.resultCode})"
                )
            }
        }

        private fun handleScanResult(
            activity: PxigoMainActivity,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    d(Tags.Activity, "QR Result: RESULT_OK")
                    // An OK result without data is ignored.
                    val intent = result.data ?: return

                    // Used only in the log line. When the extra is missing it holds Unit after the
                    // error is logged.
                    val scanDataString: Any = intent.getStringExtra("com.taldalio.scanhelper.EXTRA_SCAN_RESULT")
                        ?: run {
                            e(Tags.Activity, "missing scan result")
                            Unit
                        }
                    val scanDataInfo = intent.extractParcelableExtra(
                        "com.taldalio.scanhelper.SCAN_DATA_INFO",
                        ScanData.ScanDataInfo::class.java
                    )
                    // Pairing depends only on ScanDataInfo. A missing result string does not stop
                    // it.
                    if (scanDataInfo == null) {
                        e(Tags.Activity, "missing scan result")
                    } else {
                        d(Tags.Activity, "scan result, $scanDataString")
                        // The step is set to Bond before the scan starts. The device is identified
                        // by dongleName, with an empty uuid.
                        activity.setPairStep(PairStep.Bond, "activity")
                        activity.onScanAction(
                            action = "com.taldalio.pxigo.action_start_scan",
                            uuid = "",
                            deviceName = scanDataInfo.dongleName
                        )
                    }
                }

                Activity.RESULT_CANCELED -> {
                    d(Tags.Activity, "QR Result: RESULT_CANCELED")
                    // A cancelled scan returns pairing to Idle.
                    activity.setPairStep(PairStep.Idle, "activity")
                }

                else -> d(
                    Tags.Activity,
                    "QR Result: unknown (${result.resultCode})"
                )
            }
        }
    }
}
