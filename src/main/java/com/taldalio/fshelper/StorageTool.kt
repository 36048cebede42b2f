/*
 * Passes the directory name from the app's string resources to StorageHelper, so callers only need
 * a Context to get or create that directory.
 */
package com.taldalio.fshelper

import android.content.Context
import java.io.File

object StorageTool {
    fun downloadDir(applicationContext: Context): File = StorageHelper.downloadDir(applicationContext, applicationContext.getString(AppResources.string.storage_directory))
    suspend fun ensureDocumentsDir(applicationContext: Context) = StorageHelper.ensureDocumentsDir(applicationContext, applicationContext.getString(AppResources.string.storage_directory))
}
