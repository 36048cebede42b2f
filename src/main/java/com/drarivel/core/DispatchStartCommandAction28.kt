/*
 * Purges the share-temp cache directory while noAppSelected is still set, then sets the flag
 * again.
 */
package com.drarivel.core

import com.drarivel.fusion.PxigoMainActivity
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.purgeDirectory
import logging.LogTrees

private suspend fun CentralHost.dispatchStartCommandAction28() {
    LogTrees.d("ACTION_REQUEST_CREATE_CHOOSER")
    if (PxigoMainActivity.ChooserResultReceiver.noAppSelected) {
        StorageHelper.cacheDir(applicationContext).toPath().resolve("share-temp").purgeDirectory()
    }
    // Set unconditionally, so the next request purges unless something clears the flag first.
    PxigoMainActivity.ChooserResultReceiver.noAppSelected = true
}
