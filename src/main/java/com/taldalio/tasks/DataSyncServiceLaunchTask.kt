package com.taldalio.tasks

import android.net.Uri
import com.taldalio.fshelper.MsgFileInfo
import kotlinx.coroutines.CoroutineScope

// No-op task callback.
internal suspend fun CoroutineScope.launchTaskTask(info: MsgFileInfo, uri: Uri?) {

}
