/*
 * Accepts a scope, optional file info and an optional URI, but does no work and returns at once.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.net.Uri
import com.taldalio.fshelper.MsgFileInfo
import kotlinx.coroutines.CoroutineScope

internal class PcExtendMonitorServiceLaunchTask {
    suspend operator fun invoke(
        scope: CoroutineScope,
        info: MsgFileInfo?,
        uri: Uri?
    ) {
        // Intentionally does nothing
    }
}
