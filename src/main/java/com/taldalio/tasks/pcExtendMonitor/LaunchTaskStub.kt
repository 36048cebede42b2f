/*
 * Takes a scope, a file message and a URI, does nothing with them and returns Unit.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.net.Uri
import com.taldalio.fshelper.MsgFileInfo
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun launchTaskStub(
    coroutineScope: CoroutineScope,
    msg: MsgFileInfo,
    uri: Uri,
) = Unit
