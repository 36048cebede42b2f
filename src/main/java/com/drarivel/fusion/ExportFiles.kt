/*
 * Exports the files described by the named export info to the given Uri, reporting progress
 * through the activity's progressInfo. Failure results become user notifications sent on the main
 * thread. The export info is removed afterwards, whether the export succeeds, reports failure or
 * throws.
 */
package com.drarivel.fusion

import android.net.Uri
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.fshelper.ExportFileResult
import com.taldalio.fshelper.FileTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportFiles(
    exportFileInfoName: String,
    activity: PxigoMainActivity,
    uri: Uri
) {
    try {
        // The callback logs the result it is given before choosing what to do with it.
        FileTools.methodExportFiles(exportFileInfoName, activity, uri, activity.progressInfo) {
            d(
                Tags.MethodHandlerFile,
                "export: $it"
            )
            when (it) {
                // Success needs no notification.
                ExportFileResult.Ok -> {
                }

                // A general failure posts the same DestinationDirectoryError message as the
                // destination case below.
                ExportFileResult.Fail -> {
                    // Switches to Dispatchers.Main before calling the activity's notification
                    // proxy.
                    withContext(Dispatchers.Main) {
                        activity.notificationProxy.sendNotification(
                            NotificationMessage.DestinationDirectoryError
                        )
                    }
                }

                ExportFileResult.DestinationDirectoryError -> {
                    withContext(Dispatchers.Main) {
                        activity.notificationProxy.sendNotification(NotificationMessage.DestinationDirectoryError)
                    }
                }
            }
        }
    } finally {
        // Runs in finally, so the export info is deleted even when the export throws or is
        // cancelled.
        FileTools.deleteExportInfo(activity, exportFileInfoName)
    }
}
