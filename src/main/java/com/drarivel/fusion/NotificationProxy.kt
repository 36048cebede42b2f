package com.drarivel.fusion

import com.drarivel.fusion.R.string
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.common.Tags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.logMessage

/**
 * Turns NotificationMessage.message strings into toasts. The application is both the context
 * passed to showMessage and the source of the string resources.
 */
class NotificationProxy(private val application: PxigoApplication) {
    // Shows the toast that belongs to the notification type on the main thread.
    suspend fun sendNotification(notification: NotificationMessage) = coroutineScope {
        // Passing a fresh Job makes this coroutine a root rather than a child of coroutineScope.
        // So sendNotification returns without waiting for the toast, cancelling the caller does
        // not cancel it, and a failure inside is not rethrown to the caller.
        launch(Job()) {
            // The whole match, including every getString call and toast, runs on the main thread.
            withContext(Dispatchers.Main) {
                // Logged before the match, so every type leaves a trace entry, including types
                // that are ignored or unknown.
                logMessage("notification type = ", notification.message, Tags.Trace)

                // Matching is exact and case-sensitive. A message with no branch here, including
                // an empty one, shows nothing but is still logged above.
                when (notification.message) {
                    "reportStopStreaming1" -> {
                        // The last argument is false in all but three branches:
                        // "grantAllPermissions", "shareWaiting" and
                        // "serverNotAliveFromOutsideIntent".
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagMirrorBreak),
                            false
                        )
                    }
                    "reportStopStreaming2" -> {
                        // Types 2, 3 and 4 all show the same DiagCamService text; only type 1
                        // shows a different one.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagCamService),
                            false
                        )
                    }
                    "reportStopStreaming3" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagCamService),
                            false
                        )
                    }
                    "reportStopStreaming4" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagCamService),
                            false
                        )
                    }
                    "grantSystemSettings" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagPermissionIssue),
                            false,
                        )
                    }
                    "grantAllPermissions" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagAllPermissionIssue),
                            true
                        )
                    }
                    "splitModeWarning" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagNotUseSplit),
                            false
                        )
                    }
                    "destinationDirectoryError" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.export_file_error),
                            false
                        )
                    }

                    "serverNotAlive" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagNetworkIssue),
                            false
                        )
                    }

                    "attachErr" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.attach_err),
                            false
                        )
                    }

                    "clipboardMayOverSize" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastTextLimit),
                            false
                        )
                    }

                    "genericShareErr" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastGenericShareErr),
                            false
                        )
                    }

                    "shareWaiting" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagShareWaiting),
                            true
                        )
                    }

                    "sendClipboardFail" -> {
                        //do nothing.
                    }

                    "btNotConnect" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastiOSShare),
                            false
                        )
                    }

                    "shareFileEnd" -> {
                        // Uses Success rather than Warning. The other Success branches are the
                        // finished-transfer, "alreadyConnected", "updateClient", "updateServer"
                        // and "logUploadSuccess" types.
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastSendTask),
                            false
                        )
                    }

                    "shareFileFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastSendFileFail),
                            false
                        )
                    }

                    "receiveFileFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastGetFileFail),
                            false
                        )
                    }

                    "dropItemInfoNotEnough", "dropItemErr" -> {
                        // Both drop messages share one branch and one text.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastDropItemIssue),
                            false
                        )
                    }

                    "receiveFileEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastGetFileOK),
                            false
                        )
                    }

                    "alreadyConnected" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastAPConnected_C),
                            false
                        )
                    }

                    "getPcClipboardEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastCopyToCB),
                            false
                        )
                    }

                    "shareLinkEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastSendLinkOK),
                            false
                        )
                    }

                    "shareClipboardEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastSendTextOK),
                            false
                        )
                    }

                    "getPcClipboardImageEnd" -> {
                        // do nothing
                    }

                    "notSupportClipboardFileTransfer" -> {
                        // do nothing
                    }

                    "insufficientCacheSpace" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagPhoneStorage),
                            false
                        )
                    }

                    "notInForeground" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ExtendDispMobileHowTo),
                            false
                        )
                    }

                    "serviceInstallOrUpdateRequire" -> {
                        // This text, like that of "serviceNotRunning", "serviceNotFound" and
                        // "undefinedError", is a literal rather than a string resource, so it is
                        // the same in every locale.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Service Install/Update Require",
                            false
                        )
                    }

                    "serviceNotRunning" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Service Not Running",
                            false
                        )
                    }

                    "checkApModeOpen" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagAPNotEnable),
                            false
                        )
                    }

                    "serviceNotFound" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Service Not Found",
                            false
                        )
                    }

                    "undefinedError" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Undefined Error",
                            false
                        )
                    }

                    "updateClient" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.DiagNewMobileApp),
                            false
                        )
                    }

                    "updateServer" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.DiagNewPCApp),
                            false
                        )
                    }

                    "kmSwitchFromServer" -> {
                        // do nothing
                    }

                    "networkNotConnect" -> {
                        // do nothing
                    }

                    "logUploadFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagUploadLogFail),
                            false
                        )
                    }

                    "logUploadSuccess" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.DiagUploadLogOK),
                            false
                        )
                    }

                    "someFileCopyFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagPrepareFail),
                            false
                        )
                    }

                    "serverNotAliveFromOutsideIntent" -> {
                        // Shows the same text as "serverNotAlive"; only the last argument differs,
                        // true here and false there.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagNetworkIssue),
                            true
                        )
                    }
                }
            }
        }
    }
}
