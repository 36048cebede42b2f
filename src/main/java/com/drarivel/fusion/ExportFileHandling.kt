/*
 * Exports the named file to the given Uri through FileTools with progress reporting, and turns a
 * failed result into a user notification.
 */
package com.drarivel.fusion

import android.net.Uri
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.fshelper.ExportFileResult
import com.taldalio.fshelper.FileTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PxigoMainActivity.exportSelectedFile(
	exportFileInfoName: String,
	uri: Uri
) {
	try {
		FileTools.methodExportFiles(
			exportFileInfoName,
			this,
			uri,
			progressInfo
		) {
			d(Tags.MethodHandlerFile, "export: $it")
			when (it) {
				ExportFileResult.Ok -> {}
				ExportFileResult.DestinationDirectoryError -> {
					// The notification is sent on the main dispatcher, then the callback continues
					// in its own context.
					withContext(Dispatchers.Main) {
						notificationProxy.sendNotification(NotificationMessage.DestinationDirectoryError)
					}
				}
				// A failed export reports the same notification as a directory error
				ExportFileResult.Fail -> {
					withContext(Dispatchers.Main) {
						notificationProxy.sendNotification(NotificationMessage.DestinationDirectoryError)
					}
				}
			}
		}
	} finally {
		// Runs even when the export throws, so the stored export info for this name is removed in
		// every case.
		FileTools.deleteExportInfo(this, exportFileInfoName)
	}
}
