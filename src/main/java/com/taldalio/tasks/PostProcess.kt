package com.taldalio.tasks

import kotlinx.coroutines.CompletableDeferred

import android.net.Uri

import com.taldalio.fshelper.MsgFileInfo

/**
 * Queued as a LinedCommand. Whoever awaits deferred learns whether fileInfo was stored.
 */
internal data class PostProcess(
    val fileInfo: MsgFileInfo,
    val tempUri: Uri?,
    val deferred: CompletableDeferred<Boolean>,
) : LinedCommand
