package com.drarivel.core

import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.PxigoApplication
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.w
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.INetModeCallback
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor
import registry.Registry
import D7.B_2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class CentralHost(
    // ========== Service ==========
    private val goService: PxigoService,

    /** Sends notifications to the UI */
    private val notificationProxy: NotificationProxy,

    private val applicationContext: Context,

    private val preferenceUtility: PreferenceUtility
) : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent,
    INetModeCallback, IHostSupport {
    // ========== Core models & UI ==========
    /** App UI state */
    private lateinit var uiStateModel: UiStateModel

    // ========== Monitor ==========
    /** PC extend monitor, created on the first extend session */
    private var pcExtendMonitorHelper: PcExtendMonitor<PxigoService>? = null
    /**
     * Must be assigned before any handler that launches on it runs, otherwise access throws.
     */
    private lateinit var controllerScope: CoroutineScope

    // Callback for the PC extend monitor
    private val pcExtendMonitorCallback = PcExtendMonitorCallback()
    private val taskSerial = AtomicInteger()

    companion object

    // =========================
    // ==== Track function ====
    // =========================

    /** Tracks whether a stop command was received from the server */
    object ReceiveServerStopTracker {
        /**
         * These tracker objects are process-wide and shared by every CentralHost instance.
         */
        var stopCommandReceived = false
    }

    /** Track split-screen mode */
    object AppStateTracker {
        var inSplitMode = false
    }

    /** Track whether this App is currently the focused window (extend session is rejected when false) */
    object AppFocusTracker {
        /**
         * Starts true so a session can be accepted before any focus change is reported.
         */
        var inFocus = true
    }

    override suspend fun onReceiveManualControlBrightnessLevel(upOrDown: Int) {
        controllerScope.launch(B_2.e()) {
            val brightnessValue =
                Settings.System.getInt(applicationContext.contentResolver, "screen_brightness")
            // 0: up, otherwise down
            if (upOrDown == 0) {
                Registry.emptyToken.d("onReceiveManualControlBrightnessLevel: up")
                // Up doubles the current level and down halves it with integer division, e.g. 100
                // becomes 200 or 50. A level of 0 never rises, and a level of 1 drops to 0.
                changeScreenBrightness(applicationContext, (brightnessValue) * 2)
            } else {
                Registry.emptyToken.d("onReceiveManualControlBrightnessLevel: down")
                changeScreenBrightness(applicationContext, (brightnessValue) / 2)
            }
        }

    }

    override suspend fun onReceiveAiAssistantRequestState() {
        controllerScope.launch(B_2.e()) {
            Registry.emptyToken.d("onReceiveAiAssistantRequestState")
            // Stays "Unknown" when the package lookup fails or versionName is null.
            var rpiVersion = "Unknown"
            try {
                val packageInfo: PackageInfo =
                    applicationContext.packageManager.getPackageInfo(
                        applicationContext.packageName,
                        0
                    )
                if (packageInfo.versionName != null) {
                    rpiVersion = packageInfo.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // This may be ignored
            }

            val jsonData =
                JSONObject().put("2", rpiVersion).put("18", Locale.getDefault().language)
                    .put("55", Build.VERSION.RELEASE)
            Registry.emptyToken.d("json =" + jsonData)
            responseAiAssistantState(
                jsonData
            )
        }

    }

    override suspend fun onReceiveExtendErrorNotification(connectKey: ConnectKey, errorCode: Int) {
        controllerScope.launch(B_2.e()) {
            handleExtendErrorNotification(errorCode)
        }
    }

    override suspend fun onReceiveFeatureSessionBegin(
        connectKey: ConnectKey,
        sessionUuid: ByteArray,
        width: Int,
        height: Int
    ) {
        controllerScope.launch(B_2.e()) {
            Registry.emptyToken.d("onReceiveFeatureSessionBegin")
            // Cleared before any rejection path, so a rejected begin also resets the stop flag set
            // by the previous session end.
            ReceiveServerStopTracker.stopCommandReceived = false

            // Checks run in this order: background replies 2, split mode replies 1 after posting a
            // warning, unfocused replies 2. Only a session passing all three stores its UUID and
            // replies 0.
            if (TestCompanionObject.inBackground.value) {
                Registry.emptyToken.d("inBackground")
                responseFeatureSessionBegin(sessionUuid, 2, width, height)
                return@launch
            }

            if (AppStateTracker.inSplitMode) {
                Registry.emptyToken.d("inSplitMode")
                notificationProxy.sendNotification(NotificationMessage.SplitModeWarning)
                responseFeatureSessionBegin(sessionUuid, 1, width, height)
                return@launch
            }

            if (!AppFocusTracker.inFocus) {
                Registry.emptyToken.d("not inFocus")
                responseFeatureSessionBegin(sessionUuid, 2, width, height)
                return@launch
            }

            preferenceUtility.setExtendSessionUuid(Utility.byteArrayToUUID(sessionUuid))
            responseFeatureSessionBegin(sessionUuid, 0, width, height)

            // The monitor is built on the first accepted session and reused for all later
            // sessions.
            var monitor = pcExtendMonitorHelper
            if (monitor == null) {
                monitor = PcExtendMonitor(
                    goService,
                    goService,
                    pcExtendMonitorCallback
                )
                pcExtendMonitorHelper = monitor
            }
            // Ids start at 1 and increase by one for each accepted session.
            val taskId = taskSerial.incrementAndGet()

            // The session was already answered with 0 above. If the result is not GoModuleInfoOk,
            // this returns before the monitor starts and before the activity broadcast, but the
            // task id is still consumed.
            val moduleInfo = createModuleInfo(connectKey, "extend") as? GoModuleInfoOk ?: run {
                w(Tags.HostManager, "module info null")
                return@launch
            }

            monitor.startTaskExtendPcMonitor(
                taskId,
                connectKey,
                moduleInfo
            )

            val launchActivityIntent = Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY")
            applicationContext.sendBroadcast(launchActivityIntent)
        }
    }

    override suspend fun onReceiveFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray) {
        controllerScope.launch(B_2.e()) {
            Registry.emptyToken.d("onReceiveFeatureSessionEnd")
            ((applicationContext as PxigoApplication).extendViewModel.value)?.setExtendState(ExtendIdle())
            preferenceUtility.setExtendPause(false)
            responseFeatureSessionEnd(sessionUuid)
            // Set only after the end response is sent. The next session begin clears it.
            ReceiveServerStopTracker.stopCommandReceived = true

            val sendActionActivityIntent = Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
            applicationContext.sendBroadcast(sendActionActivityIntent)
        }

    }

    override suspend fun onReceiveFirmwareType(firmwareType: Int) {
        controllerScope.launch(B_2.e()) {
            uiStateModel.updateFirmwareType(firmwareType)
        }
    }

    /**
     * Runs on the caller's coroutine rather than controllerScope, so it does not depend on the
     * scope being assigned.
     */
    override suspend fun onReceiveKeyboardMouseSwitch() {
        Registry.emptyToken.d("onReceiveKeyboardMouseSwitch")
        preferenceUtility.setKmIn(true)
    }

    override suspend fun onReceiveKeyboardMouseSwitchBack() {
        Registry.emptyToken.d("onReceiveKeyboardMouseSwitchBack")
        preferenceUtility.setKmIn(false)
    }
}
