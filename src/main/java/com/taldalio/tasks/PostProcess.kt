package com.taldalio.tasks

import kotlinx.coroutines.Deferred

import android.net.Uri

import com.taldalio.fshelper.MsgFileInfo

/**
 * Queued as a LinedCommand. Whoever awaits deferred receives the MsgFileInfoResponse for fileInfo.
 */
internal data class PostProcess(
    val fileInfo: MsgFileInfo,
    val tempUri: Uri?,
    val deferred: Deferred<MsgFileInfoResponse>,
) : LinedCommand
